package app.db

import android.database.sqlite.SQLiteDatabase

/** Runs SQL statements with their arguments on a database. */
class QueryStatement(private val database: SQLiteDatabase) {
    fun execute(sql: String, args: List<*>) = database.execSQL(sql, args.toTypedArray())
}
