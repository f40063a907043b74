package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

suspend fun ParallelTaskCoroutine(
    taskArray: Array<Flow<Any?>>,
    index: Int,
    activeJobs: AtomicInteger,
    channel: SendChannel<Any?>
) {
    try {
        taskArray[index].collect(FlowCollectorAdapter(channel, index))
    } finally {
        // Only the last task to finish, whether normally or by exception, closes the channel,
        // and it does so once.
        if (activeJobs.decrementAndGet() == 0) {
            channel.close()
        }
    }
}
