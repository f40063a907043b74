/*
 * SpannedTextHolder has untyped fields (text, spans, url, languageTag), and each test fills them
 * with different kinds of value. The tests cover building a Spanned from text and attribute
 * ranges, and sending and handling messages on a named channel through a BinaryMessenger and
 * codec. They also cover posting and cancelling timeouts on a Handler and loading a data store
 * once. Loopback passes a sent message straight to its channel's handler, so replies arrive before
 * send returns.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import androidx.datastore.core.DataStore
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.nio.ByteBuffer
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpannedTextHolderTest {
    private val codec = object : MessageCodec<Any?> {
        override fun encodeMessage(message: Any?) = ByteBuffer.wrap((message as String).toByteArray())

        // Decodes the whole backing array, which matches buffers made by wrap in encodeMessage.
        override fun decodeMessage(message: ByteBuffer?) = message?.let { String(it.array()) }
    }

    /** Delivers a sent message to the handler set for its channel. */
    private class Loopback : BinaryMessenger {
        /**
         * One handler per channel name; clearing stores null under the key, which the test reads
         * back.
         */
        val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler?>()
        var queued: BinaryMessenger.TaskQueue? = null

        override fun send(channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply?) =
            handlers.getValue(channel)!!.onMessage(message) { reply?.reply(it) }

        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
            handlers[channel] = handler
        }

        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?, taskQueue: BinaryMessenger.TaskQueue) {
            // Records the queue so the test can check that the holder passed it on.
            queued = taskQueue
            handlers[channel] = handler
        }
    }

    @Test
    fun buildSpannedText() {
        val holder = SpannedTextHolder().apply {
            text = "Super E10"
            // SPELL_OUT on 0–5 must give a TtsSpan, and the locale attribute on 6–9 a LocaleSpan.
            spans = listOf(StringAttribute(0, 5, StringAttributeType.SPELL_OUT), LocaleStringAttribute(6, 9, "fr"))
            url = "https://example.invalid"
            languageTag = "de-DE"
        }
        val built = holder.buildSpannedText()!!
        val tts = built.getSpans(0, 9, TtsSpan::class.java).single()
        assertEquals("android.type.verbatim", tts.type)
        assertEquals(listOf(0, 5), listOf(built.getSpanStart(tts), built.getSpanEnd(tts)))
        val locales = built.getSpans(0, 9, LocaleSpan::class.java)
            .map { "${it.locale!!.toLanguageTag()} ${built.getSpanStart(it)}-${built.getSpanEnd(it)}" }
        // languageTag adds a second LocaleSpan over the whole text, 0–9; compared as a set because
        // span order is not fixed.
        assertEquals(setOf("fr 6-9", "de-DE 0-9"), locales.toSet())
        assertEquals("https://example.invalid", built.getSpans(0, 9, URLSpan::class.java).single().url)

        // A holder with no text builds nothing.
        assertNull(SpannedTextHolder().buildSpannedText())
    }

    @Test
    fun sendAndSetMessageHandler() {
        val messenger = Loopback()
        val holder = SpannedTextHolder(messenger, "tanken/preise", codec, null)
        // The reply travels back through Loopback to send's callback, so answer is set as soon as
        // send returns.
        holder.setMessageHandler { message, reply -> reply.reply("got $message") }
        var answer: Any? = null
        holder.send("e5") { answer = it }
        assertEquals("got e5", answer)

        holder.setMessageHandler(null)
        // Clearing the handler must unregister it in the messenger.
        assertNull(messenger.handlers["tanken/preise"])

        val queue = object : BinaryMessenger.TaskQueue {}
        // With a task queue, the holder must use the setMessageHandler overload that takes the
        // queue.
        SpannedTextHolder(messenger, "tanken/preise", codec, queue).setMessageHandler { _, _ -> }
        assertEquals(queue, messenger.queued)
    }

    @Test
    fun timeoutPostedAndCancelled() {
        val holder = SpannedTextHolder().apply {
            // Here text holds the Handler, and spans is the map of pending tokens.
            text = HandlerHolder(Handler(Looper.getMainLooper()))
            url = Any()
            spans = LinkedHashMap<Any?, Any?>()
        }
        val fired = mutableListOf<String>()
        val late = TimeoutToken { fired += "late" }
        val cancelled = TimeoutToken { fired += "cancelled" }
        holder.scheduleTimeout(late)
        holder.scheduleTimeout(cancelled)
        holder.cancelTimeout(cancelled)
        val looper = shadowOf(Looper.getMainLooper())
        // Nothing fires up to 89 minutes and the uncancelled token fires by 90, so the delay is
        // over 89 minutes and at most 90.
        looper.idleFor(Duration.ofMinutes(89))
        assertEquals(emptyList<String>(), fired)
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals(listOf("late"), fired)
        // A fired token is also removed from the map, leaving it empty.
        assertEquals(emptyMap<Any?, Any?>(), holder.spans)
    }

    @Test
    fun ensureLoadedLoadsOnce() = runBlocking {
        val data = DataStore<Map<PreferenceKey, Any?>>(mapOf(PreferenceKey("stadt") to "Kiel"))
        val store = CachedStore(data)
        var tasksRun = 0
        val holder = SpannedTextHolder().apply {
            // languageTag holds the deferred, text the mutex, url the CachedStore, and spans the
            // tasks run after loading.
            languageTag = CompletableDeferred<Unit>()
            text = Mutex()
            url = store
            spans = listOf<suspend () -> Unit>({ tasksRun++ })
        }
        holder.ensureLoaded()
        // The store changes after the first load, so a second read would see Ulm.
        data.state.value = mapOf(PreferenceKey("stadt") to "Ulm")
        holder.ensureLoaded()
        // The cache still holds Kiel and the task ran once, so the second ensureLoaded did
        // nothing.
        assertEquals(mapOf(PreferenceKey("stadt") to "Kiel"), store.cache.value!!.values)
        assertEquals(1, tasksRun)

        holder.spans = null
        // reload reads again even with no tasks set, picking up Ulm.
        holder.reload()
        assertEquals(mapOf(PreferenceKey("stadt") to "Ulm"), store.cache.value!!.values)
    }
}
