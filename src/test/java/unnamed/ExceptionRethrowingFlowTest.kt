/*
 * Provides helpers that build a SuspendFlow from fixed values and collect a SuspendFlow into a
 * list, then tests ExceptionRethrowingFlow's cases. Cases 0, 1 and 3 wrap each value in an
 * IndexedValue with index 0, 1 and 2. Case 2 runs a block with a collector that is closed once the
 * block throws. Case 4 combines the latest values of an array of flows.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Hands each value to the collector in order, inside the collect call itself.
 */
internal fun suspendFlowOf(vararg values: Any?) = SuspendFlow { c -> values.forEach { c.collect(it) } }

internal suspend fun SuspendFlow.values() = mutableListOf<Any?>().also { out -> collect { out += it } }

class ExceptionRethrowingFlowTest {
    @Test
    fun tagsEachValueWithTheCaseIndex() = runBlocking {
        // The action's flow side delegates to a flow holding "a", and its execute does nothing, so
        // only the flow is exercised.
        val action = object : SuspendAction, SuspendFlow by suspendFlowOf("a") {
            override fun execute(dispatcher: CoroutineContext, continuation: Continuation<Any?>) = Unit
        }
        assertEquals(listOf(IndexedValue(0, "a")), ExceptionRethrowingFlow(0, action).values())
        assertEquals(listOf(IndexedValue(1, "a")), ExceptionRethrowingFlow(1, action).values())
        assertEquals(listOf(IndexedValue(2, "a")), ExceptionRethrowingFlow(3, suspendFlowOf("a")).values())
    }

    @Test
    fun releasesTheGuardWhenTheBlockThrows() = runBlocking {
        var guard: ClosableCollector? = null
        // The block keeps the collector so the test can try to use it after the failure.
        val block: suspend (ClosableCollector) -> Any? = { it.collect(1); guard = it; throw IOException() }
        val out = mutableListOf<Any?>()
        assertTrue(runCatching { ExceptionRethrowingFlow(2, block).collect { out += it } }.exceptionOrNull() is IOException)
        assertEquals(listOf(1), out)
        // After the throw, the kept collector rejects further values, so nothing can be emitted
        // once the flow has ended.
        assertTrue(runCatching { guard!!.collect(2) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun combinesTheLatestValueOfEachFlow() = runBlocking {
        val arrays = ExceptionRethrowingFlow(4, arrayOf(suspendFlowOf(1, 2), suspendFlowOf("a"))).values()
        // Each output is an Array with one slot per flow, in array order; 1 and then 2 are each
        // paired with the latest "a".
        assertEquals(listOf(listOf(1, "a"), listOf(2, "a")), arrays.map { (it as Array<*>).toList() })
    }
}
