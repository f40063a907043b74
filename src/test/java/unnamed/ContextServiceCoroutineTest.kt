/*
 * Stores a boolean, a string and a long in the application's ContextDataStore and reads them back
 * through ContextServiceCoroutine, which puts its result in a ResultHolder. The int argument picks
 * how the value is read: 1 passes the string through the decoder and gives a list, and 2 gives the
 * raw string. Asking with 2 for the boolean gives null.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContextServiceCoroutineTest {
    @Test
    fun readsStoredValueByKind() {
        val context = RuntimeEnvironment.getApplication()
        ContextDataStore.of(context).state.value =
            mapOf(PreferenceKey("tab_jobs") to true, PreferenceKey("alle") to "1,2", PreferenceKey("preise_am") to 42L)
        val decoder = object : ValueDecoder {
            override val context: Context = context

            override fun decode(value: Any) = (value as String).split(",")
        }
        val read = { name: String, id: Int ->
            ResultHolder().also { runBlocking { ContextServiceCoroutine(name, decoder, it, id) } }.value
        }
        assertEquals(true, read("tab_jobs", 0))
        assertEquals(listOf("1", "2"), read("alle", 1))
        assertEquals("1,2", read("alle", 2))
        assertEquals(42L, read("preise_am", 3))
        // tab_jobs holds a Boolean, so reading it with case 2 yields null rather than a cast
        // failure.
        assertEquals(null, read("tab_jobs", 2))
    }
}
