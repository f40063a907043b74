/*
 * Drives SuspendLambdaCall with 0 and with 1, then DeferredInvokeCoroutine, all inside one
 * runBlocking, so the launched coroutine can complete the deferred on the same thread while the
 * call waits.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SuspendLambdaCallTest {
    @Test
    fun runsTheJobEmitsAndAwaitsTheDeferred() = runBlocking {
        var ran = false
        // Gives Unit, not the block's 5.
        assertEquals(Unit, SuspendLambdaCall(JobRunner { ran = true; 5 }, 0).invoke("ignored", null))
        assertTrue(ran)
        val out = mutableListOf<Any?>()
        SuspendLambdaCall(null, 1).invoke(Emitter({ out += it }, "v"), null)
        assertEquals(listOf("v"), out)
        val deferred = CompletableDeferred<Any?>()
        launch { delay(10); deferred.complete("done") }
        assertEquals("done", DeferredInvokeCoroutine(deferred))
    }
}
