// Stands in for WorkManager's ConstraintTrackingWorker: it waits until the work's constraints are no longer met.
package androidx.work.impl.workers

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import unnamed.fo0
import unnamed.km
import unnamed.trackConstraints

class ConstraintTrackingWorker(private val tracker: km, private val workSpec: fo0) {
    companion object {
        // Gives the stop reason, or COROUTINE_SUSPENDED and later resumes the continuation with it.
        fun f(worker: ConstraintTrackingWorker, completion: Continuation<Int>): Any? =
            suspend { trackConstraints(worker.tracker, worker.workSpec) }.startCoroutineUninterceptedOrReturn(completion)
    }
}
