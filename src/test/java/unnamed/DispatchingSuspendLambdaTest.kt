/*
 * Exercises DispatchingSuspendLambda, whose case number chooses what it does with its argument.
 * Case 6 runs a SuspendTask and returns its value, and 7 runs a SuspendRunnable and returns Unit.
 * Case 0 awaits one frame for a FrameClockHolder, and 3 starts a SessionStarter. The helper casts
 * the lambda to a suspend function with a CoroutineScope receiver and invokes it in the caller's
 * scope.
 */
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import java.io.IOException
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DispatchingSuspendLambdaTest {
    @Suppress("UNCHECKED_CAST")
    private suspend fun CoroutineScope.start(argument: Any?, case: Int) =
        (DispatchingSuspendLambda(argument, null, case) as suspend CoroutineScope.() -> Any?)(this)

    @Test
    fun givesTheResultWhetherTheCalleeSuspendsOrNot() = runBlocking {
        assertEquals(42, start(SuspendTask { 42 }, 6))
        // delay makes startCoroutineUninterceptedOrReturn return COROUTINE_SUSPENDED, so getting
        // 43 shows the lambda waited to be resumed instead of returning the marker.
        assertEquals(43, start(SuspendTask { suspend { delay(10); 43 }.startCoroutineUninterceptedOrReturn(it) }, 6))
        var ran = false
        assertEquals(Unit, start(SuspendRunnable { suspend { delay(10); ran = true }.startCoroutineUninterceptedOrReturn(it) }, 7))
        // Proves the runnable's body ran to its end after the suspension, not just that Unit came
        // back.
        assertTrue(ran)
    }

    @Test
    fun awaitsAFrameUnderTheHolderContextOrReportsAMissingClock() = runBlocking {
        val clock = object : MonotonicFrameClock {
            // The clock reports 7 only when the frame runs under the coroutine name "frames", so
            // frameTimeNanos == 7 proves the holder's context was applied.
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(if (currentCoroutineContext()[CoroutineName]?.name == "frames") 7L else 0L)
        }
        val holder = FrameClockHolder(CoroutineName("frames"))
        // withContext puts the clock into the coroutine context, which is where the lambda has to
        // find it.
        assertEquals(Unit, withContext(clock) { start(holder, 0) })
        assertEquals(7L, holder.frameTimeNanos)
        // Outside that withContext no clock is in the context, so the same call fails.
        val error = runCatching { start(holder, 0) }.exceptionOrNull()
        assertTrue(error is IllegalStateException && error.message!!.startsWith("A MonotonicFrameClock is not available"))
    }

    @Test
    fun logsAFailedSessionInsteadOfThrowing() = runBlocking {
        // The IOException, thrown after a suspension, must not escape start; exactly one log entry
        // carries it under this tag.
        start(SessionStarter { delay(10); throw IOException("no session") }, 3)
        assertEquals("no session", ShadowLog.getLogsForTag("GlanceRemoteViewService").single().throwable.message)
    }
}
