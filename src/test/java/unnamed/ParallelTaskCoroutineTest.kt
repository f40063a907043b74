package unnamed

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ParallelTaskCoroutineTest {
    @Test
    fun tagsValuesAndTheLastTaskClosesOnce() = runBlocking {
        val channel = Channel<Any?>(Channel.UNLIMITED)
        var closes = 0
        val shared = object : n5 {
            override suspend fun b(value: Any?) = channel.send(value)
            override fun g(cause: Throwable?) = channel.close(cause).also { closes++ }
        }
        // The failing task ends first; the other still sends after it.
        val tasks = arrayOf(xi { it.i("a"); it.i("b"); it.i("c") }, xi { it.i("x"); throw IOException() })
        val active = AtomicInteger(2)
        for (i in tasks.indices) launch { runCatching { ParallelTaskCoroutine(tasks, i, active, shared) } }
        assertEquals(listOf(jq(0, "a"), jq(1, "x"), jq(0, "b"), jq(0, "c")), channel.toList())
        assertEquals(1, closes)
    }
}
