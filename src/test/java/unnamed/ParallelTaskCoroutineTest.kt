/*
 * Runs ParallelTaskCoroutine once per flow index, with all tasks sharing one counter of active
 * tasks and one channel. Each value must arrive tagged with its flow's index. The channel must be
 * closed exactly once, by the task that brings the counter to zero, even when one flow fails.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ParallelTaskCoroutineTest {
    @Test
    fun tagsValuesAndTheLastTaskClosesOnce() = runBlocking {
        val channel = Channel<Any?>(Channel.UNLIMITED)
        var closes = 0
        // Forwards every call to the real channel and counts calls to close.
        val shared = object : SendChannel<Any?> by channel {
            override fun close(cause: Throwable?) = channel.close(cause).also { closes++ }
        }
        // The failing task ends first; the other still sends after it.
        val tasks = arrayOf<Flow<Any?>>(flow { emit("a"); emit("b"); emit("c") }, flow { emit("x"); throw IOException() })
        // Starts at the number of tasks, 2.
        val active = AtomicInteger(2)
        // runCatching keeps the failing task's IOException from cancelling runBlocking and the
        // other task.
        for (i in tasks.indices) launch { runCatching { ParallelTaskCoroutine(tasks, i, active, shared) } }
        // toList returns only once the channel is closed, so reaching this check already proves a
        // close happened.
        assertEquals(listOf(IndexedValue(0, "a"), IndexedValue(1, "x"), IndexedValue(0, "b"), IndexedValue(0, "c")), channel.toList())
        assertEquals(1, closes)
    }
}
