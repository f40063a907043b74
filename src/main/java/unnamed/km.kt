package unnamed

import kotlinx.coroutines.flow.Flow

interface km {
    fun d(spec: fo0): Flow<ConstraintState>
}
