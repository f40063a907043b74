/*
 * Runs blocks inside database transactions and exposes the database as its context. execute
 * delegates to executeTransaction, which picks how to begin from the mode's ordinal. It then runs
 * the block with a transaction body pointing back to this executor and marks success only if the
 * block returns. Every transaction it begins is ended.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase

class TransactionExecutor(private val database: AppDatabase) : ExecutionSource, ContextProvider {

    override suspend fun execute(mode: TransactionMode, block: suspend (TransactionBody) -> Any?): Any? {
        return executeTransaction(mode, block)
    }

    override fun getContext(): AppDatabase {
        return database
    }

    override suspend fun getSession(): Any? {
        return database.connection.inTransaction()
    }

    /**
     * The compiled statement is closed by use once the block returns or throws.
     */
    override suspend fun runInTransaction(sql: String, block: TransactionBlock): Any? {
        return database.compileStatement(sql).use { block.invoke(it) }
    }

    suspend fun executeTransaction(mode: TransactionMode, block: suspend (TransactionBody) -> Any?): Any? {
        val connection = database.connection
        connection.inTransaction()
        // Ordinal 0 tries a reflective begin through the session, 1 begins non-exclusive, 2 calls
        // plain beginTransaction, and any other ordinal throws.
        when (mode.ordinal) {
            0 -> {
                val db: SQLiteDatabase = connection.sqliteDatabase
                val beginLazy = DatabaseConnection.beginTransactionMethod
                // Begins through the database's session by reflection when both methods are available
                if (beginLazy.value != null) {
                    val sessionLazy = DatabaseConnection.getSessionMethod
                    if (sessionLazy.value != null) {
                        val beginMethod = beginLazy.value
                        val sessionMethod = sessionLazy.value
                        val session = sessionMethod!!.invoke(db)
                        if (session != null) {
                            beginMethod!!.invoke(session, 0, null, 0, null)
                        } else {
                            // A null session fails here instead of falling back to the
                            // connection's begin.
                            error("Required value was null.")
                        }
                    } else {
                        connection.beginTransaction()
                    }
                } else {
                    connection.beginTransaction()
                }
            }
            1 -> connection.beginTransactionNonExclusive()
            2 -> connection.beginTransaction()
            else -> throw UnknownStateException()
        }
        try {
            val result = block(TransactionBody(1, this))
            // Reached only when the block returns normally, so a throwing block leaves the
            // transaction unmarked before it is ended.
            connection.setTransactionSuccessful()
            return result
        } finally {
            // Runs in finally so a begun transaction is ended even when the block fails.
            connection.endTransaction()
            connection.inTransaction()
        }
    }

}
