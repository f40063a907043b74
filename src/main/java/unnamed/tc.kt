package unnamed

import android.util.Log
import kotlin.coroutines.Continuation

@Suppress("UNUSED_PARAMETER")
class tc(private val spec: fo0, completion: Continuation<Unit>?) : suspend (ConstraintState) -> Unit {
    override suspend fun invoke(state: ConstraintState) {
        Log.d(CONSTRAINT_TRACKING_TAG, "Constraints changed for $spec")
    }
}
