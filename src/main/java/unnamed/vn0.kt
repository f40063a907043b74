package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

object vn0 {
    suspend fun <T> x(flow: Flow<T>): T = flow.first()

    suspend fun <T> z(flow: Flow<T>): T = x(flow)
}
