/*
 * Casts each incoming value to a mapper, maps it with the block and forwards the result
 * downstream.
 */
package unnamed

class SuspendingCollector(private val collector: ValueCollector, private val block: SuspendBlock, private val caseIndex: Int) : ValueCollector {
    override suspend fun collect(value: Any?) {
        val propertyValue = (value as Mapper).map(block)
        collector.collect(propertyValue)
    }
}
