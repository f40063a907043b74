package unnamed

val CONSTRAINT_TRACKING_TAG: String = ow.h("ConstraintTrkngWrkr")

suspend fun trackConstraints(tracker: km, workSpec: fo0): Int {
    val states = tracker.d(workSpec)
    val transform = tc(workSpec, null)
    val mapped = dj(5, states, transform)
    val firstState = w9(0, mapped)
    // Returns only field a of what vn0.x produces from the mapped states.
    return vn0.x(firstState).a
}
