package unnamed

import kotlinx.coroutines.Deferred

/**
 * Suspends until deferred.await() returns and passes its result through unchanged.
 */
suspend fun DeferredInvokeCoroutine(deferred: Deferred<Any?>) = deferred.await()
