/*
 * Describes a recorded video file by its path, its size, a start time read from its name and a
 * thumbnail path. fromFile builds the thumbnail path from the video's path and keeps it only if
 * that file exists; otherwise it uses an empty string. A missing video gets size zero, time zero
 * and no thumbnail. If the first name field is not a number, the size is kept but the time is
 * zero. Equality and hashing cover all four fields.
 */
package app.media2

import app.constant.MediaType
import java.io.File
import log.Logger2
import app.agent.MediaFileAgent

class SentryFile(val path: String, val len: Long, val bTime: Long, private val thumbnail:String) {
    override fun toString(): String {
        return "SentryFile(path='$path', length=$len, bTime=$bTime,$thumbnail)"
    }

    companion object {
        fun fromFile(file: File): SentryFile {
            val thumbnailKeyPath = MediaFileAgent.buildThumbnailName(file.absolutePath)
            val thumb = File(thumbnailKeyPath)
            val thumbnailPath = if (thumb.exists()){
                thumb.absolutePath
            }
            else ""
            if (!file.exists()) {
                Logger2.warn("SentryFile", "file not exist", null)
                return SentryFile(file.absolutePath, 0L, 0L,"")
            }
            val fileName = file.name
            // replace() removes every occurrence, not only the leading prefix or the trailing
            // extension. The start time comes first: "12345_12400_st1" gives 12345.
            val timeStr = fileName.replace(MediaType.prefixOf(6) + "_", "")
                .replace(".mp4", "")
                .split("_")
                .firstOrNull()
            // If the stripped name is "x_12400", the first field is "x", which is not a number, so
            // birthTime is null and the warning branch runs.
            val birthTime = timeStr?.toLongOrNull()
            return if(birthTime!=null)
                SentryFile(file.absolutePath, file.length(), birthTime,thumbnailPath)
            else
            {
                Logger2.warn("SentryFile", "invalid sentry file name format:${file.absolutePath}", null)
                SentryFile(file.absolutePath, file.length(), 0L,thumbnailPath)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SentryFile) return false
        if (path != other.path) return false
        if (len != other.len) return false
        if (bTime != other.bTime) return false
        if (thumbnail != other.thumbnail) return false
        return true
    }

    /**
     * Combines the same four fields that equals compares, each step multiplied by 31.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + len.hashCode()
        result = 31 * result + bTime.hashCode()
        result = 31 * result + thumbnail.hashCode()
        return result
    }
}
