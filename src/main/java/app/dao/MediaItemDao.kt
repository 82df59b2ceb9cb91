/*
 * Query contract for stored media entries, selected by type, lock value, root or directory path
 * and timestamp, with counts, paging and deletion. Lookups typed MediaEntity? may yield null,
 * while those typed MediaEntity are declared non-null, so their callers get no null through the
 * type.
 */
package app.dao

import androidx.lifecycle.LiveData
import app.media.model.MediaEntity
import io.reactivex.Single

interface MediaItemDao {

    fun listByMediaType(mediaType: Int): List<MediaEntity>

    /**
     * Counts entries with the given lock value under a root path, limited to the media types
     * passed in the vararg.
     */
    fun countLocked(locked: Int, rootPath: String, vararg mediaType: Int): Long

    fun updateItem(item: MediaEntity)

    fun findOne(timestamp: Long): MediaEntity

    fun getLatestTimestamp(): Long

    fun findByTimestampAndType(timestamp: Long, mediaType: Int): MediaEntity?

    fun insertItem(item: MediaEntity)

    fun listPathsByTypeAndLock(mediaType: Int, lockState: Int): List<String>

    fun findNearest(timestamp: Long): MediaEntity

    fun countAll(): Long

    /** Total length in ms of the front-camera videos (type 1). */
    fun totalDuration(): Long

    fun countByTypeAndLock(mediaType: Int, locked: Int): Long

    fun listByDirAndTime(dirPath: String, timestamp: Long): List<MediaEntity>

    fun listPathsByType(type: Int): List<String>

    fun findByRoot(rootPath: String): MediaEntity

    fun findLatestByRoot(rootPath: String): MediaEntity


    fun findLatest(timestamp: Long): MediaEntity

    fun findClosestByType(timestamp: Long, mediaType: Int): MediaEntity

    fun findInDir(dirPath: String, timestamp: Long): MediaEntity

    fun findByPath(path: String): MediaEntity?

    fun findNextByType(timestamp: Long, mediaType: Int): MediaEntity

    /**
     * Paging by position: lastItemTime marks where the previous page ended and pageSize caps the
     * page; the result comes through an RxJava Single, unlike the plain list from pageByType.
     */
    fun pageRx(mediaType: Int, date: String, locked: Int, lastItemTime: Long, pageSize: Int): Single<List<MediaEntity>>

    /**
     * sentryEvent is nullable, so this filter can be called without an event value.
     */
    fun pageFiltered(type: Int, date: String, lastTime: Long, size: Int, sentryEvent: String?): List<MediaEntity>

    fun findByTypeAndTime(mediaType: Int, timestamp: Long): MediaEntity

    fun findByTimestamp(timestamp: Long): MediaEntity?

    fun listBetween(bTime: Long, eTime: Long): List<MediaEntity>

    fun pageByType(mediaType: Int, locked: Int, lastItemTime: Long, pageSize: Int): List<MediaEntity>

    fun getEarliestTimestamp(): Long

    fun countByRoot(rootPath: String): Int

    fun countByRootAndLock(locked: Int, rootPath: String): Long

    fun countByType(type: Int): Int

    fun countByPath(path: String): Int

    /**
     * Same type and lock pair as countByTypeAndLock, but delivered as LiveData for lifecycle-aware
     * observers.
     */
    fun observeCountByType(mediaType: Int, locked: Int): LiveData<Long>

    /**
     * Deletes the rows whose path contains the given path and returns how many went.
     */
    fun deleteByPath(path: String): Int
}
