/*
 * Wraps a SQLite database in a DatabaseConnection and compiles SQL statements on that same
 * database.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

class AppDatabase(db: SQLiteDatabase) {
    val connection = DatabaseConnection(db)

    fun compileStatement(sql: String): SQLiteStatement = connection.sqliteDatabase.compileStatement(sql)
}
