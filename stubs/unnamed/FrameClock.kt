// Stand-in for Compose's frame clock users: a recomposer-like holder of the context frames are awaited in, and the
// blocks that await a frame there.
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class FrameClockHolder(val coroutineContext: CoroutineContext) {
    var frameTimeNanos = 0L
}

/** Awaits one frame of the clock and hands its time to the holder. */
class FrameAwaitBlock(private val holder: FrameClockHolder) : suspend (MonotonicFrameClock) -> Unit {
    override suspend fun invoke(clock: MonotonicFrameClock) {
        holder.frameTimeNanos = clock.withFrameNanos { it }
    }
}

/** Runs the block with the caller's frame clock. */
class FrameBlock(holder: FrameClockHolder, private val block: FrameAwaitBlock, private val clock: MonotonicFrameClock) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = block(clock)
}
