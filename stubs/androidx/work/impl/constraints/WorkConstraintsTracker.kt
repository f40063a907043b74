// Stands in for WorkManager's WorkConstraintsTracker: a flow of the states of a work spec's constraints.
package androidx.work.impl.constraints

import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.Flow

interface WorkConstraintsTracker {
    fun track(spec: WorkSpec): Flow<ConstraintsState>
}

sealed interface ConstraintsState

object ConstraintsMet : ConstraintsState

class ConstraintsNotMet(val reason: Int) : ConstraintsState
