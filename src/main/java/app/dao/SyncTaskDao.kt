/*
 * Stores CameraRecord tasks, lists or counts those since a time, and deletes a batch by id.
 */
package app.dao

import app.media.model.CameraRecord

interface SyncTaskDao {

    fun insertTask(task: CameraRecord)

    fun listTasksSince(time: Long): List<CameraRecord>

    fun deleteByIds(ids: List<Long>): Int

    fun countSince(time: Long): Int
}
