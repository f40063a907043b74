package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

@Suppress("UNUSED_PARAMETER")
class dj<T>(kind: Int, flow: Flow<T>, action: suspend (T) -> Unit) : Flow<T> by flow.onEach(action)
