/*
 * Callback-style flow plumbing built on kotlinx. Collectors and flows are plain interfaces, with
 * decorators that tag values with an index or guard emissions. CombineCollector turns each
 * SuspendFlow into a kotlinx flow and combines their latest values. It copies each combination
 * into an array made by FlowArrayHolder and hands it to a transform such as ArrayFactory, which
 * passes it on to the downstream collector. The hash-set interfaces describe slot storage and the
 * iteration that feeds an element sink.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

fun interface ValueCollector {
    suspend fun collect(value: Any?)
}

fun interface SuspendFlow {
    suspend fun collect(collector: ValueCollector)
}

/** A flow that can also run itself on a dispatcher. */
interface SuspendAction : SuspendFlow {
    fun execute(dispatcher: CoroutineContext, continuation: Continuation<Any?>): Any?
}

typealias SuspendBlock = suspend (Any?) -> Any?

fun interface Mapper {
    suspend fun map(block: SuspendBlock): Any?
}

class IndexedCollector(private val collector: ValueCollector, private val index: Int) : ValueCollector {
    /**
     * Wraps each value as IndexedValue(index, value), so a collector shared by several sources can
     * tell which one emitted.
     */
    override suspend fun collect(value: Any?) = collector.collect(IndexedValue(index, value))
}

/** Passes values on only from the collecting coroutine, and only until released. */
class ClosableCollector(private val collector: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    private var released = false

    override suspend fun collect(value: Any?) {
        // The coroutine's Job must be the very one captured when collecting began. An emission
        // from another coroutine, or any emission after release, throws IllegalStateException
        // instead of reaching the collector.
        check(!released && currentCoroutineContext()[Job] === context[Job]) { "Flow invariant is violated: emission after release or from another coroutine" }
        collector.collect(value)
    }

    fun release() {
        released = true
    }
}

/** Makes the array the combined values are copied into. */
class FlowArrayHolder(private val flows: Array<SuspendFlow>) : () -> Array<Any?> {
    override fun invoke() = arrayOfNulls<Any?>(flows.size)
}

/** Passes a combined array on to the collector. */
class ArrayFactory : suspend (ValueCollector, Array<Any?>) -> Unit {
    override suspend fun invoke(collector: ValueCollector, values: Array<Any?>) = collector.collect(values)
}

/** Combines the latest values of the flows (kotlinx's combine), whenever one of them emits. */
class CombineCollector(
    private val flows: Array<SuspendFlow>,
    private val arrayFactory: () -> Array<Any?>,
    private val transform: suspend (ValueCollector, Array<Any?>) -> Unit,
    private val collector: ValueCollector
) : suspend (CoroutineScope) -> Unit {
    /**
     * combine waits until every flow has emitted once, then emits on each new value. Each
     * combination is copied into a fresh array from arrayFactory, so a transform that keeps its
     * array never sees it change. Example: if two flows emitted 1 and then "x", the collector
     * receives [1, "x"].
     */
    override suspend fun invoke(scope: CoroutineScope) =
        combine(flows.map { f -> flow { f.collect(ValueCollector(::emit)) } }) { it }
            .collect { transform(collector, it.copyInto(arrayFactory())) }
}

/** A hash set's slots: the [metadata] words and the [elements]. */
interface HashSetSlots {
    val metadata: LongArray
    val elements: Array<Any?>
}

/** The hash set's iterator: [current] is the index of the element it is at. */
interface HashSetIterator {
    var current: Int
}

/** The sequence the iterator yields its elements to. */
fun interface ElementSink {
    suspend fun yieldElement(value: Any?)
}
