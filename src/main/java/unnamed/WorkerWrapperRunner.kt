/*
 * Case 0 runs the worker directly; otherwise the worker runs in its own context, failures are
 * mapped to a result, and that result is handed to a database transaction.
 */
package unnamed

import androidx.work.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

class WorkerWrapperRunner(private val worker: Worker, private val caseIndex: Int) {
    suspend fun run(): Any? {
        if (caseIndex == 0) {
            return worker.runWorker()
        }
        val result: WorkerResult = try {
            withContext(worker.workerContext) { worker.runWorker() } as WorkerResult
        } catch (stopped: RetryException) {
            RetryResult(stopped.reason)
        } catch (e: CancellationException) {
            FailureResult()
        } catch (e: Throwable) {
            Logger.get().error(WorkerWrapper.tag, "Unexpected error in WorkerWrapper", e)
            FailureResult()
        }
        return worker.workDatabase.runInTransaction(CompletionAction(result, worker))
    }
}
