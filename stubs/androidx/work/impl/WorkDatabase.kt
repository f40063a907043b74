// Stands in for WorkManager's WorkDatabase: its work-spec store, with a transaction as one lock.
package androidx.work.impl

import androidx.work.impl.model.WorkSpecDao
import java.util.concurrent.Callable

class WorkDatabase {
    private val workSpecs = WorkSpecDao()

    fun workSpecDao() = workSpecs

    /**
     * This is a lock, not a Room transaction, so nothing is rolled back when the body fails.
     */
    @Synchronized
    fun <V> runInTransaction(body: Callable<V>): V = body.call()
}
