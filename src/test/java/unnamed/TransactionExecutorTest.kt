/*
 * Runs TransactionExecutor over an in-memory SQLite database from SQLiteDatabase.create(null). A
 * block that returns is committed. A block that throws has its insert rolled back and its
 * exception passed on. runInTransaction gives its block a statement compiled from the SQL. The
 * closing group_concat of "a,c" proves all three at once, since "b" never stays.
 */
package unnamed

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionExecutorTest {
    @Test
    fun commitsRollsBackAndRunsStatements() = runBlocking<Unit> {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (v TEXT)")
        val executor = TransactionExecutor(AppDatabase(db))
        val insert = "INSERT INTO t VALUES (?)"
        executor.execute(TransactionMode.DEFERRED) {
            it.executor.getContext().connection.sqliteDatabase.execSQL(insert, arrayOf("a"))
            // True inside the block and false once it has returned.
            assertEquals(true, executor.getSession())
        }
        assertEquals(false, executor.getSession())
        val failed = runCatching {
            executor.execute(TransactionMode.IMMEDIATE) { db.execSQL(insert, arrayOf("b")); error("boom") }
        }
        assertEquals("boom", failed.exceptionOrNull()?.message)
        executor.runInTransaction(insert) { (it as SQLiteStatement).bindString(1, "c"); it.executeInsert() }
        assertEquals("a,c", DatabaseUtils.stringForQuery(db, "SELECT group_concat(v) FROM t", null))
        db.close()
    }
}
