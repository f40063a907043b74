/*
 * Chooses by case index how to feed the collector from the source: cases 0, 1 and 3 collect
 * through an indexed wrapper, case 2 runs the source as a block with a closable collector, and any
 * other index combines an array of flows.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.currentCoroutineContext

class ExceptionRethrowingFlow(private val caseIndex: Int, private val source: Any?) : SuspendFlow {
    override suspend fun collect(collector: ValueCollector) {
        when (caseIndex) {
            0 -> (source as SuspendAction).collect(IndexedCollector(collector, 0))
            1 -> (source as SuspendAction).collect(IndexedCollector(collector, 1))
            2 -> {
                val closeGuard = ClosableCollector(collector, currentCoroutineContext())
                try {
                    (source as suspend (ClosableCollector) -> Any?).invoke(closeGuard)
                } finally {
                    // Runs in finally so the guard is released even when the block throws or is
                    // cancelled.
                    closeGuard.release()
                }
            }
            // Case 3 passes index 2 to the wrapper, so wrapper indexes do not follow case numbers.
            3 -> (source as SuspendFlow).collect(IndexedCollector(collector, 2))
            else -> {
                val flows = source as Array<SuspendFlow>
                val combineBlock = CombineCollector(flows, FlowArrayHolder(flows), ArrayFactory(), collector)
                // Runs the combine block in a scope bound to the caller's continuation
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val scope = ScopedContext(continuation, continuation.context)
                    ContextSwitcher.startUndispatched(scope, true, scope, combineBlock)
                }
            }
        }
    }
}
