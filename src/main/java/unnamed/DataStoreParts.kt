/*
 * Reads typed preference values out of a per-application data store. ContextDataStore keeps one
 * store per application context. PreferenceValueFlow narrows the store's map flow to one key,
 * filtered by kind, and DecodedPreferenceFlow decodes what passes. CachedStore pairs a store with
 * a Mutex for reads and a volatile snapshot, and InitTasksRead runs queued suspend tasks before a
 * read while the lock is already held.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import java.util.WeakHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A preference key. */
data class PreferenceKey(val name: String)

/** What a caller hands in: its [context] and the decoding of a stored value. */
interface ValueDecoder {
    val context: Context
    fun decode(value: Any): Any?
}

/** Receives a value read. */
class ResultHolder {
    var value: Any? = null
}

/** The data store of an application. */
object ContextDataStore {
    private val stores = WeakHashMap<Context, DataStore<Map<PreferenceKey, Any?>>>()

    /**
     * Keyed by the application context, so every context of one app shares a store. The
     * WeakHashMap is not thread-safe, hence the lock, and an entry goes away once its context is
     * no longer referenced.
     */
    fun of(context: Context): DataStore<Map<PreferenceKey, Any?>> =
        synchronized(stores) { stores.getOrPut(context.applicationContext) { DataStore(emptyMap()) } }
}

/** The value of [key] in [data] while it is of the kind [mode] names (0 Boolean, 1 String, else Long), else null. */
class PreferenceValueFlow(data: Flow<Map<PreferenceKey, Any?>>, key: PreferenceKey, mode: Int) : Flow<Any?> by data.map({ values ->
    values[key]?.takeIf { when (mode) { 0 -> it is Boolean; 1 -> it is String; else -> it is Long } }
})

/** The value as [PreferenceValueFlow] reads it, decoded by [decoder]. */
class DecodedPreferenceFlow(data: Flow<Map<PreferenceKey, Any?>>, key: PreferenceKey, decoder: ValueDecoder, mode: Int) :
    Flow<Any?> by PreferenceValueFlow(data, key, mode).map({ it?.let(decoder::decode) })

/** What was read from a store. */
class StoreSnapshot(val values: Map<PreferenceKey, Any?>)

/** A store over a data store: [cache] holds what was read last, [lock] is the lock its reads take. */
class CachedStore(val data: DataStore<Map<PreferenceKey, Any?>>) {
    val cache = Cache()
    val lock = Mutex()

    class Cache {
        @Volatile var value: StoreSnapshot? = null

        fun update(value: StoreSnapshot) {
            this.value = value
        }
    }

    // kotlinx's Mutex is not reentrant, so a caller already holding lock must pass locked = true,
    // or withLock would wait for itself. The unlocked path takes the lock and recurses once with
    // true. Either path reads only the first value the store's flow emits.
    companion object {
        /** Reads the data store, taking the store's lock unless [locked]. */
        suspend fun readData(store: CachedStore, locked: Boolean): StoreSnapshot =
            if (locked) StoreSnapshot(store.data.data.first()) else store.lock.withLock { readData(store, true) }
    }
}

/** Under the store's lock: runs the holder's tasks (its `spans`), then reads the store. */
class InitTasksRead(private val store: CachedStore, private val holder: SpannedTextHolder) : suspend () -> StoreSnapshot {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): StoreSnapshot {
        (holder.spans as List<*>).forEach { (it as suspend () -> Unit)() }
        // Passing true relies on the caller holding lock; taking it again here would deadlock on
        // the non-reentrant Mutex. The tasks run in list order, and one that throws stops the
        // read.
        return CachedStore.readData(store, true)
    }
}
