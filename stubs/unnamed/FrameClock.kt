// Stand-in for Compose's frame clock: MonotonicFrameClock (FrameClock) and its context key, a recomposer-like
// holder of the context frames are awaited in, and the blocks that await a frame there.
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

interface FrameClock : CoroutineContext.Element {
    suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R

    override val key: CoroutineContext.Key<*> get() = FrameClockKeys.frameClock
}

object FrameClockKeys {
    val frameClock = object : CoroutineContext.Key<FrameClock> {}
}

class FrameClockHolder(val coroutineContext: CoroutineContext) {
    var frameTimeNanos = 0L
}

/** Awaits one frame of the clock and hands its time to the holder. */
class FrameAwaitBlock(private val holder: FrameClockHolder) : suspend (FrameClock) -> Unit {
    override suspend fun invoke(clock: FrameClock) {
        holder.frameTimeNanos = clock.withFrameNanos { it }
    }
}

/** Runs the block with the caller's frame clock. */
class FrameBlock(holder: FrameClockHolder, private val block: FrameAwaitBlock, private val clock: FrameClock) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = block(clock)
}
