// Stand-in for Jetpack DataStore: the store's data kept in memory as a state flow; data is its data flow.
package androidx.datastore.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * This stub keeps its data in memory only and has no updateData, unlike Jetpack DataStore, which
 * persists its data and changes it through updateData.
 */
class DataStore<T>(initial: T) {
    val state = MutableStateFlow(initial)

    val data: Flow<T> get() = state
}
