package unnamed

import kotlinx.coroutines.yield

class FlowCollectorAdapter(private val upstream: n5, private val index: Int) : yi {
    /**
     * Each value is tagged with this collector's index, then the coroutine yields so sibling
     * producers can run.
     */
    override suspend fun i(value: Any?) {
        upstream.b(jq(index, value))
        yield()
    }
}
