/*
 * Serves as a suspend callback for constraint-state updates. Each call writes one debug line
 * naming the spec; the state passed in is not logged.
 */
package unnamed

import android.util.Log
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.WorkSpec

/** Logs each change of the work spec's constraint states. */
class ConstraintsChangedLogger(private val spec: WorkSpec) : suspend (ConstraintsState) -> Unit {
    override suspend fun invoke(state: ConstraintsState) {
        Log.d(CONSTRAINT_TRACKING_TAG, "Constraints changed for $spec")
    }
}
