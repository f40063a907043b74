package unnamed

import kotlinx.coroutines.flow.first

suspend fun ContextServiceCoroutine(suspendInput: String, decoder: ValueDecoder, holder: ResultHolder, id: Int) {
    val key = PreferenceKey(suspendInput)
    val context = decoder.context
    val data = ContextDataStore.of(context).data
    // Ids 0 and 2 select PreferenceValueFlow modes 0 and 1, and id 1 alone goes through DecodedPreferenceFlow
    // with the decoder; any other id falls back to mode 2.
    val valueFlow = when (id) {
        0 -> PreferenceValueFlow(data, key, 0)
        1 -> DecodedPreferenceFlow(data, key, decoder, 1)
        2 -> PreferenceValueFlow(data, key, 1)
        else -> PreferenceValueFlow(data, key, 2)
    }
    holder.value = valueFlow.first()
}
