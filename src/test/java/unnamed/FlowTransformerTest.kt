/*
 * Checks FlowTransformer case 0. Each Mapper in the flow receives the block and calls it with its
 * own number, so 2 and 3 become 20 and 30, in order.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FlowTransformerTest {
    @Test
    fun mapsEachValueWithTheBlock() = runBlocking {
        val boxes = suspendFlowOf(Mapper { it(2) }, Mapper { it(3) })
        assertEquals(listOf(20, 30), FlowTransformer(boxes, { (it as Int) * 10 }, 0).values())
    }
}
