// Stands in for WorkManager's Logger: its tags carry the "WM-" prefix and fit Android's 23 characters; here
// Android's log.
package androidx.work

import android.util.Log

object Logger {
    @JvmStatic
    fun get() = this

    @JvmStatic
    fun tagWithPrefix(tag: String) = "WM-$tag".take(23)

    fun error(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
