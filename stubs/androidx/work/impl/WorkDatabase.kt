// Stands in for WorkManager's WorkDatabase: its work-spec store, with a transaction as one lock.
package androidx.work.impl

import java.util.concurrent.Callable
import unnamed.WorkSpecStore

class WorkDatabase {
    private val workSpecs = WorkSpecStore()

    fun workSpecDao() = workSpecs

    @Synchronized
    fun <V> runInTransaction(body: Callable<V>): V = body.call()
}
