/*
 * Checks that trackConstraints collects the tracker's flow for a WorkSpec and returns the reason
 * code of the first ConstraintsNotMet. Here that is 7: the leading ConstraintsMet is passed over
 * and the later 9 is never reached.
 */
package unnamed

import androidx.work.impl.constraints.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsNotMet
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConstraintTrackingHelperTest {
    @Test
    fun givesFirstNotMetReason() = runBlocking<Unit> {
        val tracker = object : WorkConstraintsTracker {
            override fun track(spec: WorkSpec) = flowOf(ConstraintsMet, ConstraintsNotMet(7), ConstraintsNotMet(9))
        }
        assertEquals(7, trackConstraints(tracker, object : WorkSpec {}))
        // This three-state sequence must produce exactly two log entries under this tag.
        assertEquals(2, ShadowLog.getLogsForTag("WM-ConstraintTrkngWrkr").size)
    }
}
