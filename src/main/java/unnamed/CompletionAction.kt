/*
 * Records the given result for its worker in the outcomes of the work database's DAO, then returns
 * that result unchanged.
 */
package unnamed

import java.util.concurrent.Callable

class CompletionAction(private val result: WorkerResult, private val worker: Worker) : Callable<WorkerResult> {
    override fun call(): WorkerResult {
        worker.workDatabase.workSpecDao().outcomes[worker] = result
        return result
    }
}
