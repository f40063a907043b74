/*
 * Runs suspend blocks in transactions of a chosen mode, and returns the current session.
 */
package unnamed

interface ExecutionSource {
    suspend fun execute(mode: TransactionMode, block: suspend (TransactionBody) -> Any?): Any?
    suspend fun getSession(): Any?
    suspend fun runInTransaction(sql: String, block: TransactionBlock): Any?
}
