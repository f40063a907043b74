package unnamed

sealed interface ConstraintState

object ConstraintsMet : ConstraintState

class ConstraintsNotMet(val a: Int) : ConstraintState
