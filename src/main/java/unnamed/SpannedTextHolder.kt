package unnamed

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import io.flutter.embedding.engine.FlutterJNI
import java.io.File
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The four fields are untyped slots that each method casts differently, so a method works only
 * when the fields were filled the way it expects.
 */
class SpannedTextHolder() {
    var text: Any? = null
    var languageTag: Any? = null
    var url: Any? = null
    var spans: Any? = null

    constructor(languageTag: x4, text: String, url: mx, spans: zo?) : this() {
        this.languageTag = languageTag
        this.text = text
        this.url = url
        this.spans = spans
    }

    @Suppress("UNCHECKED_CAST")
    fun buildSpannedText(): SpannableString? {
        // A null text gives null, and no spans are applied.
        val value = text as String? ?: return null
        val spannableString = SpannableString(value)
        (spans as List<x0>?)?.forEach { span ->
            when (w10.x(span.c)) {
                0 -> spannableString.setSpan(
                    TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(),
                    span.a,
                    span.b,
                    0
                )
                1 -> spannableString.setSpan(
                    LocaleSpan(Locale.forLanguageTag((span as v0).d)),
                    span.a,
                    span.b,
                    0
                )
                else -> {}
            }
        }
        val url = this.url as String?
        if (!url.isNullOrEmpty()) {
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
    fun cancelTimeout(token: pe0) {
        // The same monitor guards the map in scheduleTimeout, so both methods see a consistent
        // token-to-runnable map.
        val runnable = synchronized(url as Any) {
            (spans as LinkedHashMap<Any?, Any?>).remove(token) as Runnable?
        }
        // This is null when the token was never scheduled or was already removed, and then there
        // is nothing to unpost.
        if (runnable != null) {
            ((text as vw).g as Handler).removeCallbacks(runnable)
        }
    }

    suspend fun reload() {
        val store = url as CachedStore
        val entries = spans as List<*>?
        val result: StoreSnapshot = if (entries != null && entries.isNotEmpty()) {
            store.lock.withLock { InitTasksRead(store, this)() }
        } else {
            CachedStore.readData(store, false)
        }
        store.cache.update(result)
    }

    fun libraryFile(context: Context): File {
        // This gives the platform file name for the library, for example "libflutter.so" on
        // Android.
        val libraryName = System.mapLibraryName("flutter")
        return File(context.getDir("lib", 0), libraryName)
    }

    fun log(format: String, vararg args: Any?) {
        val message = String.format(Locale.US, format, *args)
        // The message is formatted even when it is not forwarded.
        if (spans != null) {
            FlutterJNI.a(message)
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun ensureLoaded() {
        // This fast path skips the lock once loading has completed.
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
            // Releasing in finally keeps a throwing reload from leaving the lock held.
            mutex.unlock()
        }
    }

    fun send(message: Any?, reply: q4?) {
        (languageTag as x4).n(text as String, (url as mx).a(message), if (reply == null) null else o4(0, this, reply))
    }

    fun setMessageHandler(handler: p4?) {
        val name = text as String
        val taskQueue = spans as zo?
        val messenger = languageTag as x4
        // With a task queue the handler is registered through v, and without one through g.
        if (taskQueue != null) {
            messenger.v(name, if (handler != null) k2(6, this, handler, false) else null, taskQueue)
            return
        }
        messenger.g(name, if (handler != null) k2(6, this, handler, false) else null)
    }

    @Suppress("UNCHECKED_CAST")
    fun scheduleTimeout(token: pe0) {
        val timeout = h6(7, this, token)
        synchronized(url as Any) {
            (spans as LinkedHashMap<Any?, Any?>).put(token, timeout)
        }
        ((text as vw).g as Handler).postDelayed(timeout, 5400000L)
    }
}
