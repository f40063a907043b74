/*
 * A unit of work exposing its coroutine context, its WorkManager database and a suspend run.
 */
package unnamed

import androidx.work.impl.WorkDatabase
import kotlin.coroutines.CoroutineContext

interface Worker {
    val workerContext: CoroutineContext
    val workDatabase: WorkDatabase
    suspend fun runWorker(): Any?
}
