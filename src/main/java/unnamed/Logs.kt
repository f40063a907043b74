package unnamed

import android.util.Log

object Logs {
    fun get() = this

    fun error(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
