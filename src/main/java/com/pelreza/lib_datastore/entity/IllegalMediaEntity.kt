/*
 * Room row marking a media file as illegal, keyed by command push time and tied to a media file
 * path.
 */
package com.pelreza.lib_datastore.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The unique index allows only one record per media path, and the cascade deletes the record when
 * the MediaEntity with that file_path is deleted.
 */
@Entity(
    tableName = "illegal_media_file",
    indices = [Index(value = ["media_file_path"], unique = true)],
    foreignKeys = [ForeignKey(
        entity = MediaEntity::class,
        parentColumns = ["file_path"],
        childColumns = ["media_file_path"],
        onDelete = ForeignKey.CASCADE
    )]
)
class IllegalMediaEntity(
    pushTime: Long,
    path: String,
    status: Int
) : Serializable {
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "time")
    var cmdPushTime: Long = pushTime

    @ColumnInfo(name = "media_file_path")
    var mediaPath: String = path

    @ColumnInfo(name = "media_status")
    var mediaStatus: Int = status

    /**
     * No-argument form: zero time, empty path and status 3.
     */
    constructor(): this(0L, "", 3)

    override fun toString(): String {
        return "IllegalMediaEntity(cmdPushTime: $cmdPushTime, mediaPath: $mediaPath, mediaStatus: $mediaStatus)"
    }
}
