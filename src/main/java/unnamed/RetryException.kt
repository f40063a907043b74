/*
 * A cancellation that carries a numeric reason, so coroutines treat it as cancellation rather than
 * as failure.
 */
package unnamed

import java.util.concurrent.CancellationException

class RetryException(val reason: Int) : CancellationException("Stopped: $reason")
