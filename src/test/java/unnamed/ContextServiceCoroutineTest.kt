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
        qc0.a(context).a.state.value =
            mapOf(n40("tab_jobs") to true, n40("alle") to "1,2", n40("preise_am") to 42L)
        val collector = object : pc0 {
            override val f: Context = context

            override fun a(value: Any) = (value as String).split(",")
        }
        val read = { name: String, id: Int ->
            y60().also { runBlocking { ContextServiceCoroutine(name, collector, it, id) } }.f
        }
        assertEquals(true, read("tab_jobs", 0))
        assertEquals(listOf("1", "2"), read("alle", 1))
        assertEquals("1,2", read("alle", 2))
        assertEquals(42L, read("preise_am", 3))
        assertEquals(null, read("tab_jobs", 2))
    }
}
