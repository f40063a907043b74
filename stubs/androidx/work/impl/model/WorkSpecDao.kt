// Stands in for WorkManager's WorkSpecDao: here the outcome recorded for each worker run.
package androidx.work.impl.model

import unnamed.Worker
import unnamed.WorkerResult

/**
 * A map in memory, not a Room DAO of queries on work specs.
 */
class WorkSpecDao {
    val outcomes = HashMap<Worker, WorkerResult>()
}
