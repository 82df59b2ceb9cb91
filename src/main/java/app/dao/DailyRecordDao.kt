/*
 * Storage operations for traffic records: insert, delete, list since a time, and lookup by date,
 * type and tag.
 */
package app.dao

import app.media.model.TrafficRecord

interface DailyRecordDao {
    fun insertEntry(entry: TrafficRecord)

    fun listSince(timestamp: Long): List<TrafficRecord>

    fun deleteEntry(record: TrafficRecord)

    fun findByDateTypeTag(date: String?, type: Int, tag: String?): TrafficRecord?
}
