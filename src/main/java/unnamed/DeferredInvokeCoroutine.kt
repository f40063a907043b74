package unnamed

/**
 * Suspends until deferred.h() returns and passes its result through unchanged.
 */
suspend fun DeferredInvokeCoroutine(deferred: gd) = deferred.h()
