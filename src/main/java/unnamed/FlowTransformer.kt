/*
 * Collects the upstream flow, passing each value through a collector that maps it with the block.
 */
package unnamed

class FlowTransformer(private val upstream: SuspendFlow, private val block: SuspendBlock, private val caseIndex: Int) : SuspendFlow {
    override suspend fun collect(collector: ValueCollector) {
        upstream.collect(SuspendingCollector(collector, block, caseIndex))
    }

}
