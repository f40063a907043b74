/*
 * Single-method interface that takes a non-null value and may return any result or null.
 */
package unnamed

// Runs on a compiled statement or on the database.
fun interface TransactionBlock {
    fun invoke(value: Any): Any?
}
