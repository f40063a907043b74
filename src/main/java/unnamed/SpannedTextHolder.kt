/*
 * Holds four untyped fields that each method casts to its own types: text, attributes, URL and
 * language tag for building a SpannableString; messenger, channel name, codec and task queue for
 * Flutter messaging; lock, map and handler for timeouts; and store, mutex and completion signal
 * for loading. Each method needs the fields filled for its own use, and a mismatched cast throws
 * ClassCastException. The secondary constructor fills them for messaging.
 */
package unnamed

import android.content.Context
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.File
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SpannedTextHolder() {
    var text: Any? = null
    var languageTag: Any? = null
    var url: Any? = null
    var spans: Any? = null

    constructor(messenger: BinaryMessenger, name: String, codec: MessageCodec<Any?>, taskQueue: BinaryMessenger.TaskQueue?) : this() {
        this.languageTag = messenger
        this.text = name
        this.url = codec
        this.spans = taskQueue
    }

    @Suppress("UNCHECKED_CAST")
    fun buildSpannedText(): SpannableString? {
        // A null text yields no spannable at all; a null attribute list just adds no range spans.
        val value = text as String? ?: return null
        val spannableString = SpannableString(value)
        (spans as List<StringAttribute>?)?.forEach { span ->
            when (span.type) {
                StringAttributeType.SPELL_OUT -> spannableString.setSpan(
                    TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(),
                    span.start,
                    span.end,
                    0
                )
                StringAttributeType.LOCALE -> spannableString.setSpan(
                    LocaleSpan(Locale.forLanguageTag((span as LocaleStringAttribute).locale)),
                    span.start,
                    span.end,
                    0
                )
            }
        }
        val url = this.url as String?
        if (!url.isNullOrEmpty()) {
            // A non-empty url makes the whole string, from 0 to value.length, a single link.
            spannableString.setSpan(URLSpan(url), 0, value.length, 0)
        }
        val languageTag = this.languageTag as String?
        if (!languageTag.isNullOrEmpty()) {
            spannableString.setSpan(
                LocaleSpan(Locale.forLanguageTag(languageTag)),
                0,
                value.length,
                0
            )
        }
        return spannableString
    }

    @Suppress("UNCHECKED_CAST")
    fun cancelTimeout(token: TimeoutToken) {
        // The map edit is synchronized on the object in url, the same monitor scheduleTimeout
        // uses; a token with no entry removes nothing and cancels nothing.
        val runnable = synchronized(url as Any) {
            (spans as LinkedHashMap<Any?, Any?>).remove(token) as Runnable?
        }
        if (runnable != null) {
            (text as HandlerHolder).handler.removeCallbacks(runnable)
        }
    }

    suspend fun reload() {
        val store = url as CachedStore
        val entries = spans as List<*>?
        val result: StoreSnapshot = if (entries != null && entries.isNotEmpty()) {
            // With entries present the read runs under the store's lock; otherwise readData is
            // called directly with false.
            store.lock.withLock { InitTasksRead(store, this)() }
        } else {
            CachedStore.readData(store, false)
        }
        store.cache.update(result)
    }

    fun libraryFile(context: Context): File {
        val libraryName = System.mapLibraryName("flutter")
        // The library file lives in the app's private lib directory under the platform-mapped
        // name, such as libflutter.so on Android.
        return File(context.getDir("lib", Context.MODE_PRIVATE), libraryName)
    }

    fun log(format: String, vararg args: Any?) {
        // The message is formatted even when spans is null, and then nothing is logged.
        val message = String.format(Locale.US, format, *args)
        if (spans != null) {
            FlutterJNI.log(message)
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun ensureLoaded() {
        // Fast path without the lock once loading has completed.
        if ((languageTag as CompletableDeferred<Unit>).isCompleted) {
            return
        }
        val mutex = text as Mutex
        mutex.lock()
        try {
            // Checked again under the lock so that the reload runs only once.
            if (!(languageTag as CompletableDeferred<Unit>).isCompleted) {
                reload()
                (languageTag as CompletableDeferred<Unit>).complete(Unit)
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Encodes the message with the codec and sends it on the channel named by text; a null reply
     * sends no reply handler.
     */
    @Suppress("UNCHECKED_CAST")
    fun send(message: Any?, reply: MessageReply?) {
        (languageTag as BinaryMessenger).send(text as String, (url as MessageCodec<Any?>).encodeMessage(message), if (reply == null) null else IncomingReplyHandler(this, reply))
    }

    fun setMessageHandler(handler: MessageHandler?) {
        val name = text as String
        val taskQueue = spans as BinaryMessenger.TaskQueue?
        val messenger = languageTag as BinaryMessenger
        // The handler is registered with the task queue when there is one.
        if (taskQueue != null) {
            // A null handler is passed through as null, which clears the registration for this
            // channel name.
            messenger.setMessageHandler(name, if (handler != null) IncomingMessageHandler(this, handler) else null, taskQueue)
            return
        }
        messenger.setMessageHandler(name, if (handler != null) IncomingMessageHandler(this, handler) else null)
    }

    @Suppress("UNCHECKED_CAST")
    fun scheduleTimeout(token: TimeoutToken) {
        // The runnable is put in the map before it is posted, so cancelTimeout can find it;
        // 5400000 ms is 90 minutes.
        val timeout = TimeoutRunnable(this, token)
        synchronized(url as Any) {
            (spans as LinkedHashMap<Any?, Any?>).put(token, timeout)
        }
        (text as HandlerHolder).handler.postDelayed(timeout, 5400000L)
    }
}
