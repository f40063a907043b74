package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import java.util.WeakHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A preference key. */
data class n40(val a: String)

/** What a caller hands in: its context [f] and [a], the decoding of a stored value. */
interface pc0 {
    val f: Context
    fun a(value: Any): Any?
}

/** Receives a value read. */
class y60 {
    var f: Any? = null
}

/** The data store of an application. */
object qc0 {
    private val stores = WeakHashMap<Context, k40>()

    fun a(context: Context): k40 =
        synchronized(stores) { stores.getOrPut(context.applicationContext) { k40(DataStore(emptyMap())) } }
}

class k40(val a: DataStore<Map<n40, Any?>>)

/** The value of [key] in [data] while it is of the kind [mode] names (0 Boolean, 1 String, else Long), else null. */
class wb0(data: Flow<Map<n40, Any?>>, key: n40, mode: Int) : Flow<Any?> by data.map({ values ->
    values[key]?.takeIf { when (mode) { 0 -> it is Boolean; 1 -> it is String; else -> it is Long } }
})

/** The value as [wb0] reads it, decoded by [collector]. */
class uj(data: Flow<Map<n40, Any?>>, key: n40, collector: pc0, mode: Int) :
    Flow<Any?> by wb0(data, key, mode).map({ it?.let(collector::a) })

/** A deferred: [M] completed, [O] complete. */
class e8 {
    private val done = CompletableDeferred<Any?>()

    fun M() = done.isCompleted

    fun O(value: Any?) = done.complete(value)
}

/** A mutex: [d] lock, [a] unlock, [b] run a block holding it. */
class hz {
    private val mutex = Mutex()

    suspend fun d() = mutex.lock()

    fun a(owner: Any?) = mutex.unlock(owner)

    suspend fun b(block: suspend () -> Any?): Any? = mutex.withLock { block() }
}

/** What was read from a store. */
class ic(val a: Map<n40, Any?>)

/** A store over a data store: `h` holds what was read last, `h()` is the lock its reads take. */
class kd(val a: DataStore<Map<n40, Any?>>) {
    val h = Cache()
    private val lock = hz()

    fun h() = lock

    class Cache {
        @Volatile var a: ic? = null

        fun c(value: ic) {
            a = value
        }
    }

    companion object {
        /** Reads the data store, taking the store's lock unless [locked]. */
        suspend fun g(store: kd, locked: Boolean): Any? =
            if (locked) ic(store.a.b().first()) else store.h().b { g(store, true) }
    }
}

/** Under the store's lock: runs the holder's tasks (its `spans`), then reads the store. */
@Suppress("UNUSED_PARAMETER")
class qc(private val store: kd, private val holder: SpannedTextHolder, completion: Continuation<Any?>?) :
    suspend () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        (holder.spans as List<*>).forEach { (it as suspend () -> Unit)() }
        return kd.g(store, true)
    }
}
