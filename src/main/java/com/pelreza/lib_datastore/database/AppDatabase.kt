/*
 * Room database over media files and their illegal-media records, with helpers that change both
 * tables inside a single transaction. Each helper returns true on success, and on error it logs
 * and returns false.
 */
package com.pelreza.lib_datastore.database

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import com.pelreza.lib_datastore.entity.IllegalMediaEntity
import com.pelreza.lib_datastore.entity.MediaEntity
import dao.IllegalMediaDao
import dao.MediaFileDao
import log.Logger2 as Logger
import java.util.concurrent.Callable

@Database(
    entities = [MediaEntity::class, IllegalMediaEntity::class],
    version = 2,
    exportSchema = true,
    autoMigrations = [AutoMigration(from = 1, to = 2)]
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun mediaDao(): MediaFileDao
    abstract fun illegalMediaDao(): IllegalMediaDao

    /**
     * The try surrounds runInTransaction, so a throw from either DAO call rolls back both writes
     * before false is returned.
     */
    fun insertIllegalMedia(illegalMediaEntity: IllegalMediaEntity, mediaEntity: MediaEntity): Boolean {
        return try {
            runInTransaction(Callable {
                mediaDao().update(mediaEntity)
                illegalMediaDao().insert(illegalMediaEntity)
                true
            })
        } catch (tr: Throwable) {
            Logger.error(
                "AppDatabase",
                "insertIllegalMedia fail. illegal[$illegalMediaEntity], media[$mediaEntity]",
                tr
            )
            false
        }
    }

    /**
     * Here the try sits inside the transaction body, so a DAO error is logged and the callable
     * itself returns false instead of throwing.
     */
    fun deleteIllegalMedia(illegalMediaEntity: IllegalMediaEntity, mediaEntity: MediaEntity): Boolean {
        return runInTransaction(Callable {
            try {
                mediaDao().delete(mediaEntity)
                illegalMediaDao().delete(illegalMediaEntity)
                true
            } catch (tr: Throwable) {
                Logger.error(
                    "AppDatabase",
                    "deleteIllegalMedia fail. illegal[$illegalMediaEntity], media[$mediaEntity]",
                    tr
                )
                false
            }
        })
    }

    /**
     * Deletes the media row and then any illegal record matching the media's filePath, with the
     * same error handling inside the transaction.
     */
    fun deleteMedia(media: MediaEntity): Boolean {
        return runInTransaction(Callable {
            try {
                mediaDao().delete(media)
                illegalMediaDao().deleteByFilePath(media.filePath)
                true
            } catch (tr: Throwable) {
                Logger.error(
                    "AppDatabase",
                    "deleteIllegalMedia fail. media[$media]",
                    tr
                )
                false
            }
        })
    }
}
