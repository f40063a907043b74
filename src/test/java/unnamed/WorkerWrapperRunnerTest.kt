/*
 * Checks how WorkerWrapperRunner turns a worker's outcome into its result. With 0, the value comes
 * back untouched. With 1, a WorkerResult is returned and recorded in the worker's WorkDatabase, an
 * exception gives a FailureResult, and a RetryException gives a RetryResult carrying its number.
 */
package unnamed

import androidx.work.impl.WorkDatabase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WorkerWrapperRunnerTest {
    /**
     * Each call makes a fresh WorkDatabase, so outcomes recorded for one worker stay apart from
     * another's.
     */
    private fun worker(body: () -> Any?) = object : Worker {
        override val workerContext = Dispatchers.Default
        override val workDatabase = WorkDatabase()
        override suspend fun runWorker() = body()
    }

    @Test
    fun mapsOutcomesAndRecordsThem() = runBlocking<Unit> {
        assertEquals("raw", WorkerWrapperRunner(worker { "raw" }, 0).run())
        val done = WorkerResult()
        val ok = worker { done }
        assertSame(done, WorkerWrapperRunner(ok, 1).run())
        assertSame(done, ok.workDatabase.workSpecDao().outcomes[ok])
        assertTrue(WorkerWrapperRunner(worker { error("boom") }, 1).run() is FailureResult)
        assertTrue(WorkerWrapperRunner(worker { throw CancellationException() }, 1).run() is FailureResult)
        // single() shows that only the boom error was logged, not the cancellation.
        assertEquals("boom", ShadowLog.getLogsForTag("WM-WorkerWrapper").single().throwable.message)
        val stopped = WorkerWrapperRunner(worker { throw RetryException(3) }, 1).run()
        assertEquals(3, (stopped as RetryResult).reason)
    }
}
