/*
 * Describes one stored media file as a Room row in the media_file table, keyed by its path.
 * mediaType codes from the companion object drive the isVideo, isImage, isPanorama, isIllegal and
 * isValidVideo checks. lockStatus is kept as an Int that isLocked and setLocked map to and from a
 * Boolean. equals and hashCode use filePath alone, so two instances with the same path are equal
 * whatever their other fields hold.
 */
package com.pelreza.lib_datastore.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import datetime.DateFormat2
import datetime.DateFormatter

import device2.SdCardInfo

import java.io.Serializable

@Entity(
    tableName = "media_file"
)
class MediaEntity : Serializable {
    /**
     * Because the path is the primary key, two rows can never share a path; the empty default
     * holds only until a constructor sets it.
     */
    @PrimaryKey
    @ColumnInfo(name = "file_path")
    var filePath: String = ""

    @ColumnInfo(name = "media_type")
    var mediaType: Int = 0

    @ColumnInfo(name = "length")
    var length: Long = 0

    @ColumnInfo(name = "width")
    var width: Int = 0

    @ColumnInfo(name = "height")
    var height: Int = 0


    @ColumnInfo(name = "video_rotation")
    var rotation: Int = 0


    @ColumnInfo(name = "video_duration")
    var duration: Long = 0L

    @ColumnInfo(name = "frame_count")
    var frameCount: Int = 0


    @ColumnInfo(name = "thumbnail_path")
    var thumbnailPath: String = ""

    /**
     * 录制开始时间戳
     */
    @ColumnInfo(name = "record_start_time")
    var startTimestamp: Long = 0L

    /**
     * 录制结束时间戳
     */
    @ColumnInfo(name = "record_end_time")
    var endTimestamp: Long = 0L

    /**
     * 道路信息
     */
    @ColumnInfo(name = "road_info")
    var roadInfo: String = "未知"

    /**
     * 文件锁定状态
     */
    @ColumnInfo(name = "file_lock_status")
    var lockStatus: Int = 0

    @ColumnInfo(name = "camera_lens_facing")
    var cameraLensFacing = 2

    /**
     * Only the stored value 1 counts as locked; every other value reads as unlocked.
     */
    fun isLocked(): Boolean {
        return lockStatus == 1
    }

    /**
     * The type must be one of the video codes 1, 3, 4 or 5, and duration, width and height must
     * all be positive. For example, a type-3 row with duration 0 is not valid, and IMAGE (2) never
     * is.
     */
    val isValidVideo: Boolean
        get() = (mediaType == VIDEO || mediaType == PANORAMA_VIDEO1 || mediaType == ILLEGAL || mediaType == PANORAMA_VIDEO2)
                && duration > 0 && width > 0 && height > 0

    val isPanorama: Boolean
        get() = mediaType == PANORAMA_VIDEO1 || mediaType == PANORAMA_VIDEO2

    /**
     * True when filePath contains SdCardInfo.getDefault().path, compared case-sensitively.
     */
    val isLocalStorage: Boolean
        get() = filePath.contains(SdCardInfo.getDefault().path, false)

    /**
     * Only type 1 passes here; panorama and ILLEGAL videos return false, though isValidVideo
     * accepts them.
     */
    val isVideo: Boolean
        get() = mediaType == VIDEO

    val isImage: Boolean
        get() = mediaType == IMAGE

    val isIllegal: Boolean
        get() = mediaType == ILLEGAL

    /**
     * Gives an empty path with type VIDEO (1); every other field keeps its declared default.
     */
    constructor() : this("", 1)

    constructor(path: String, type: Int) {
        filePath = path
        mediaType = type
    }

    fun setLocked(locked: Boolean) {
        lockStatus = (if (locked) 1 else 0)
    }


    /**
     * Copies each column field one by one, so a newly added column must also be copied here or
     * copies fall back to its default.
     */
    constructor(media: MediaEntity) : this(media.filePath, media.mediaType) {
        length = media.length
        width = media.width
        height = media.height
        rotation = media.rotation
        duration = media.duration
        frameCount = media.frameCount
        thumbnailPath = media.thumbnailPath
        startTimestamp = media.startTimestamp
        endTimestamp = media.endTimestamp
        roadInfo = media.roadInfo
        lockStatus = media.lockStatus
        cameraLensFacing = media.cameraLensFacing
    }

    private fun formatTime(timestamp: Long): String {
        return DateFormatter.format(timestamp, DateFormat2.HH_MM_SS)
    }

    override fun toString(): String {
        val path = "path($filePath),"
        val fromTo = "fromTo(${formatTime(startTimestamp)}-${
            formatTime(
                endTimestamp
            )
        }),"
        // Integer division truncates, so 90500 prints as 90.
        val duration = "duration(${duration.div(1000)}),"
        val resolution = "resolution($width x $height),"
        val frameCount = "frameCount($frameCount),"
        // Integer division by 1048576 truncates: 3,500,000 prints as 3Mb, and anything under
        // 1,048,576 prints as 0Mb.
        val fileSize = "fileSize(${this.length.div(1024 * 1024)}Mb),"
        val angle = "angle($rotation),"
        val locked = "locked(${isLocked()}),"
        val cameraLensFacing = "cameraLensFacing($cameraLensFacing)"
        return "MediaEntity[$path$fromTo$duration$resolution$frameCount$fileSize$angle$locked$cameraLensFacing]"
    }

    companion object {
        const val VIDEO = 1 // 视频
        const val IMAGE = 2 // 图片
        const val PANORAMA_VIDEO1 = 3 // 全景视频
        const val ILLEGAL = 4 // 违章视频
        const val PANORAMA_VIDEO2 = 5 // 全景视频
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An instance of a different class is never equal, even if it has the same path.
        if (javaClass != other?.javaClass) return false
        val that = other as MediaEntity?
        if (filePath != that!!.filePath) return false
        return true
    }

    /**
     * Hashes only the path to match equals, so hashed sets and maps treat entities with the same
     * path as one entry.
     */
    override fun hashCode(): Int {
        return filePath.hashCode()
    }
}
