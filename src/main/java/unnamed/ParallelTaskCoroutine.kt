package unnamed

import java.util.concurrent.atomic.AtomicInteger

suspend fun ParallelTaskCoroutine(
    taskArray: Array<xi>,
    indexTracker: Int,
    activeJobs: AtomicInteger,
    flowCollector: n5
) {
    try {
        taskArray[indexTracker].a(FlowCollectorAdapter(flowCollector, indexTracker))
    } finally {
        // Only the last task to finish, whether normally or by exception, closes the collector,
        // and it does so once.
        if (activeJobs.decrementAndGet() == 0) {
            flowCollector.g(null)
        }
    }
}
