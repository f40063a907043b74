package unnamed

import androidx.work.Logger

object WorkLog {
    @JvmStatic
    fun tag(name: String) = Logger.tagWithPrefix(name)
}
