package unnamed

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
        val tracker = object : km {
            override fun d(spec: fo0) = flowOf(ConstraintsMet, ConstraintsNotMet(7), ConstraintsNotMet(9))
        }
        assertEquals(7, trackConstraints(tracker, object : fo0 {}))
        assertEquals(2, ShadowLog.getLogsForTag("WM-ConstraintTrkngWrkr").size)
    }
}
