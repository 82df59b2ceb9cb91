/*
 * Room database for media items and their illegal-file records. Besides the two DAO getters, it
 * offers three methods that each change one media row and one record row inside a single
 * runInTransaction call. Each returns true on success, or logs the exception through Logger2 and
 * returns false.
 */
package com.pelreza.lib_datastore.database.db

import androidx.room.RoomDatabase
import app.dao.FileRecordDao
import app.dao.MediaItemDao
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import log.Logger2

/**
 * 媒体数据库
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * 媒体文件相关表数据操作
     */
    abstract fun getMediaDao(): MediaItemDao

    /**
     * 非法数据表数据操作
     */
    abstract fun getIllegalMediaDao(): FileRecordDao

    /**
     * Inserts mediaEntity, then updates the illegal record. An exception from either DAO call is
     * logged with both entities and turned into false.
     */
    fun deleteIllegalMedia(illegalMediaEntity: IllegalMediaEntity, mediaEntity: MediaEntity): Boolean {
        return runInTransaction<Boolean> {
            runCatching {
                getMediaDao().insertItem(mediaEntity)
                getIllegalMediaDao().updateRecord(illegalMediaEntity)
                true
            }.getOrElse {
                Logger2.error("AppDatabase", "deleteIllegalMedia fail. illegal[$illegalMediaEntity], media[$mediaEntity]", it)
                false
            }
        }
    }

    /**
     * Inserts media, then deletes illegal records by media.path, so the path is the key that ties
     * the two rows together here.
     */
    fun deleteMedia(media: MediaEntity): Boolean {
        return runInTransaction<Boolean> {
            runCatching {
                getMediaDao().insertItem(media)
                getIllegalMediaDao().deleteByPath(media.path)
                true
            }.getOrElse {
                Logger2.error("AppDatabase", "deleteIllegalMedia fail. media[$media]", it)
                false
            }
        }
    }



    fun insertIllegalMedia(illegalMediaEntity: IllegalMediaEntity, mediaEntity: MediaEntity): Boolean {
        return runCatching {
            // runCatching sits outside the transaction here, so a DAO exception leaves
            // runInTransaction and Room rolls both writes back before false is returned.
            runInTransaction<Boolean> {
                getMediaDao().updateItem(mediaEntity)
                getIllegalMediaDao().insertRecord(illegalMediaEntity)
                true
            }
        }.getOrElse {
            Logger2.error("AppDatabase", "insertIllegalMedia fail. illegal[$illegalMediaEntity], media[$mediaEntity]", it)
            false
        }
    }


}
