package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

@Suppress("UNUSED_PARAMETER")
class w9(kind: Int, flow: Flow<ConstraintState>) : Flow<ConstraintsNotMet> by flow.filterIsInstance()
