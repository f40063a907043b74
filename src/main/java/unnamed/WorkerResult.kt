/*
 * Worker run results: a plain base, a failure, and a retry that carries a reason.
 */
package unnamed

open class WorkerResult

class FailureResult : WorkerResult()

class RetryResult(val reason: Int) : WorkerResult()
