/*
 * Forwards transaction calls to a SQLiteDatabase. Through reflection it also looks up the
 * database's per-thread session and that session's four-argument beginTransaction. Each lookup
 * runs once, on first use of its Lazy, and makes the method accessible.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method

class DatabaseConnection(val sqliteDatabase: SQLiteDatabase) {
    fun inTransaction() = sqliteDatabase.inTransaction()
    fun beginTransaction() = sqliteDatabase.beginTransaction()
    fun beginTransactionNonExclusive() = sqliteDatabase.beginTransactionNonExclusive()
    fun setTransactionSuccessful() = sqliteDatabase.setTransactionSuccessful()
    fun endTransaction() = sqliteDatabase.endTransaction()

    companion object {
        // The framework's hidden thread session and its begin(mode, listener, flags, signal); null where absent.
        val getSessionMethod: Lazy<Method?> = lazy {
            // Any failure, such as the method not existing on this platform, is caught and gives
            // null instead of throwing.
            runCatching { SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true } }.getOrNull()
        }
        val beginTransactionMethod: Lazy<Method?> = lazy {
            runCatching {
                // Takes the parameter types from the session's return type. If getThreadSession
                // was not found, the !! throws inside runCatching, so this lookup is null as well.
                getSessionMethod.value!!.returnType.getDeclaredMethod(
                    "beginTransaction", Int::class.java, SQLiteTransactionListener::class.java,
                    Int::class.java, CancellationSignal::class.java
                ).apply { isAccessible = true }
            }.getOrNull()
        }
    }
}
