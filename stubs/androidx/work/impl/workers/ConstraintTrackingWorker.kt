// Stands in for WorkManager's ConstraintTrackingWorker: it waits until the work's constraints are no longer met.
package androidx.work.impl.workers

import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import unnamed.trackConstraints

/**
 * Takes a tracker and a spec rather than a context and WorkerParameters, and runs no delegate
 * worker, unlike WorkManager's.
 */
class ConstraintTrackingWorker(private val tracker: WorkConstraintsTracker, private val workSpec: WorkSpec) {
    companion object {
        // Gives the stop reason, or COROUTINE_SUSPENDED and later resumes the continuation with it.
        fun awaitConstraintsNotMet(worker: ConstraintTrackingWorker, completion: Continuation<Int>): Any? =
            suspend { trackConstraints(worker.tracker, worker.workSpec) }.startCoroutineUninterceptedOrReturn(completion)
    }
}
