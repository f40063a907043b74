/*
 * Checks that CallbackFlowBlock behaves as a callbackFlow. Values sent by the block arrive in
 * order, even through buffer and through flowOn onto another dispatcher. A block that returns
 * without awaitClose makes collection fail with IllegalStateException.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CallbackFlowBlockTest {
    /**
     * An empty context, the default buffered capacity and SUSPEND overflow mean that a full buffer
     * suspends the sender instead of dropping values.
     */
    private fun callbackFlow(block: suspend ProducerScope<Any?>.() -> Unit) =
        CallbackFlowBlock(block, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)

    @Test
    fun deliversWhatTheBlockSendsAndFailsWithoutAwaitClose() = runBlocking {
        assertEquals(listOf(1, 2), callbackFlow { send(1); send(2); close() }.buffer(1).flowOn(Dispatchers.Default).toList())
        val error = runCatching { callbackFlow { send(1) }.toList() }.exceptionOrNull() as IllegalStateException
        // Only the text before " in the end" is compared; the rest of the message is not checked.
        assertEquals("'awaitClose { yourCallbackOrListener.cancel() }' should be used", error.message!!.substringBefore(" in the end"))
    }
}
