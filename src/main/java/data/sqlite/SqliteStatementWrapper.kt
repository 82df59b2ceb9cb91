/*
 * Adapts an Android SQLiteStatement to SqlStatement, passing update/delete and insert execution
 * straight to the delegate.
 */
package data.sqlite

import android.database.sqlite.SQLiteStatement

internal class SqliteStatementWrapper(val delegate: SQLiteStatement) : BaseStatement(delegate),
    SqlStatement {

    override fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()

    override fun executeInsert(): Long = delegate.executeInsert()
}
