/*
 * Holds the log tag that WorkManager's Logger builds from the name WorkerWrapper.
 */
package unnamed

import androidx.work.Logger

object WorkerWrapper {
    val tag = Logger.tagWithPrefix("WorkerWrapper")
}
