package unnamed

suspend fun ContextServiceCoroutine(suspendInput: String, collectorRef: pc0, holder: y60, id: Int) {
    val key = n40(suspendInput)
    val context = collectorRef.f
    val data = (qc0.a(context) as k40).a.b()
    // Ids 0 and 2 select wb0 modes 0 and 1, and id 1 alone goes through uj with the collector; any
    // other id falls back to mode 2.
    val valueFlow = when (id) {
        0 -> wb0(data, key, 0)
        1 -> uj(data, key, collectorRef, 1)
        2 -> wb0(data, key, 1)
        else -> wb0(data, key, 2)
    }
    holder.f = vn0.z(valueFlow)
}
