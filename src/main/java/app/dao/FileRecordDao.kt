/*
 * Storage operations for IllegalMediaEntity records: insert, update, list by status, and find or
 * delete by file path.
 */
package app.dao

import app.media.model.IllegalMediaEntity

interface FileRecordDao {
    fun insertRecord(record: IllegalMediaEntity)

    fun listByStatus(status: Int): List<IllegalMediaEntity>

    fun updateRecord(record: IllegalMediaEntity)


    fun findByPath(path: String): IllegalMediaEntity?

    fun deleteByPath(path: String)
}
