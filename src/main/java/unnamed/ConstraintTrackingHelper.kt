package unnamed

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsNotMet
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

val CONSTRAINT_TRACKING_TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

suspend fun trackConstraints(tracker: WorkConstraintsTracker, workSpec: WorkSpec): Int {
    // Returns only the stop reason of the first state whose constraints are not met.
    return tracker.track(workSpec)
        .onEach(ConstraintsChangedLogger(workSpec))
        .filterIsInstance<ConstraintsNotMet>()
        .first().reason
}
