/*
 * Builds video records from recorded files by reading the parts of each file name split on
 * underscores, and optionally reads each file's duration and size from its media metadata.
 * fromFile is the entry point. It splits the name, parses the start timestamp and local media
 * type, maps that type to the remote code, and builds a comma-separated alarm string from an event
 * segment. The resulting object is then either converted into a VideoData protobuf message or
 * compared field by field. Callers can skip the metadata read for cheap filtering and repeat the
 * call with it once a candidate is chosen.
 */
package app.lock

import android.media.MediaMetadataRetriever
import app.media.FileUtils
import app.media.model.EventList
import com.google.gson.annotations.SerializedName
import com.pelreza.escort_auto.proto.Live.VideoData
import device2.SdCardInfo
import java.io.File
import java.io.Serializable
import log.Logger2

/**
 * Gson uses the serialized names to persist or send instances, and Serializable lets them travel
 * between Android components; every field takes part in equality and hashing.
 */
class LocalVideoFile(
    @SerializedName("path")
    val path: String,
    @SerializedName("mediaTypeWithLocal")
    private val mediaTypeWithLocal: Int,
    @SerializedName("mediaTypeWithRemote")
    val mediaTypeWithRemote: Int,
    @SerializedName("startTimestamp")
    val startTimestamp: Long,
    @SerializedName("duration")
    private val duration: Long,
    @SerializedName("lockStatus")
    val lockStatus: Int?,
    @SerializedName("alarmTypeStr")
    private val alarmTypeStr: String,
) : Serializable {
    companion object {
        private const val TAG = "LocalVideoFile"

        // Maps the local media type to the remote one, -1 when it has no counterpart.
        private fun mapLocalMediaType(localMediaType: Int): Int = when (localMediaType) {
            1 -> 0
            3 -> 1
            4 -> 3
            5 -> 1
            6 -> 2
            else -> -1
        }

        /**
         * Returns null when the path is blank, when the second name segment is missing,
         * non-numeric or 0, or, with isInitVideoInfo set, when the duration can't be read or is 0.
         * For example, with isInitVideoInfo false, "video_12345_x.mp4" gives local type 1, remote
         * type 0, start timestamp 12345 and duration 0.
         */
        fun fromFile(file: File, isInitVideoInfo: Boolean): LocalVideoFile? {
            val originPath = file.absolutePath
            if (originPath.isNullOrBlank()) {
                return null
            }
            val fileName = FileUtils.getFileNameWithoutExtension(originPath)
            val agreementList: List<String> = splitFileName(fileName)
            val startTimestamp: Long? = parseStartTimestamp(agreementList)
            if (startTimestamp == null || 0L == startTimestamp) {
                Logger2.warn(TAG, "path[${file.absolutePath}] startTimestamp is null", null)
                return null
            }
            var duration = 0L
            // Reading metadata opens the file, so callers pass false while scanning many files and
            // leave duration at 0.
            if (isInitVideoInfo) {
                val videoDuration = readDuration(file)
                if (videoDuration == null || 0L == videoDuration) {
                    Logger2.warn(TAG, "path[${file.absolutePath}] duration[$videoDuration] is null or 0", null)
                    return null
                }
                duration = videoDuration
            }
            val isPanorama: Int = isPanorama(originPath)
            val localMediaType = parseMediaType(agreementList) ?: -1
            val mediaTypeWithRemote: Int = mapLocalMediaType(localMediaType)
            val alarmTypeStr: String = buildAlarmTypeStr(agreementList)
            return LocalVideoFile(
                originPath,
                localMediaType,
                mediaTypeWithRemote,
                startTimestamp,
                duration,
                isPanorama,
                alarmTypeStr
            )
        }

        /**
         * A name starting "sentry_pano_" would otherwise split its type into two segments, so they
         * are merged back into one. For example, "sentry_pano_777_a" becomes [sentry_pano, 777, a]
         * and the timestamp stays at index 1.
         */
        private fun splitFileName(fileName: String): List<String> {
            val agreementList: MutableList<String> = fileName.split("_").toMutableList()
            val sentry: String? = agreementList.getOrNull(0)
            val pano: String? = agreementList.getOrNull(1)
            if (sentry == "sentry" && pano == "pano") {
                // Both words were just seen at indices 0 and 1, so each remove drops the leading
                // copy.
                agreementList.remove("sentry")
                agreementList.remove("pano")
                agreementList.add(0, "sentry_pano")
            }
            return agreementList
        }

        /**
         * Only the first segment that EventList accepts is used. Events are emitted in the fixed
         * order 1, 2, 3, 0, so a list holding events 0 and 2 yields "2,0", and a name with no such
         * segment yields "".
         */
        private fun buildAlarmTypeStr(agreementList: List<String>): String {
            val eventStr: String = agreementList.firstOrNull { EventList.isFormatted(it) } ?: return ""
            val eventList: EventList = EventList.fromFormatted(eventStr)
            val alarmTypeList: MutableList<Int> = ArrayList()
            if (eventList.containsEvent(1)) {
                alarmTypeList.add(1)
            }
            if (eventList.containsEvent(2)) {
                alarmTypeList.add(2)
            }
            if (eventList.containsEvent(3)) {
                alarmTypeList.add(3)
            }
            if (eventList.containsEvent(0)) {
                alarmTypeList.add(0)
            }
            return alarmTypeList.joinToString(",")
        }

        /**
         * Returns null for a missing or empty file, or when setDataSource or the number parse
         * throws; a file without a duration entry yields 0. The framework reports this duration in
         * milliseconds.
         */
        private fun readDuration(file: File): Long? {
            if (!file.exists() || 0L == file.length()) {
                return null
            }
            val metadataRetriever = MediaMetadataRetriever()
            var duration: Long? = null
            try {
                metadataRetriever.setDataSource(file.absolutePath)
                duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLong() ?: 0L
            } catch (_: Throwable) {
            }
            // Release sits in its own try so it still runs after an extraction failure, and an
            // error during release can't hide the result.
            try {
                metadataRetriever.release()
            } catch (_: Throwable) {
            }
            return duration
        }

        private fun isPanorama(path: String): Int {
            return if (SdCardInfo.isOnSdCard(path)) 1 else 0
        }

        /**
         * Matches by prefix on the first segment, so "videoX" still counts as type 1. Type 6 is
         * reachable only after splitFileName has merged "sentry" and "pano".
         */
        fun parseMediaType(agreementList: List<String>): Int? {
            val type = agreementList.getOrNull(0) ?: ""
            return when {
                type.startsWith("video") -> 1
                type.startsWith("panorama") -> 3
                type.startsWith("bydpano") -> 5
                type.startsWith("sentry_pano") -> 6
                type.startsWith("illegal") -> 4
                else -> null
            }
        }

        /**
         * The timestamp must be the second segment and parse as a Long; anything else yields null.
         */
        fun parseStartTimestamp(agreementList: List<String>): Long? {
            val timestampStr = agreementList.getOrNull(1) ?: return null
            return timestampStr.toLongOrNull()
        }

        /**
         * Returns a positional list [width as Int, height as Int, duration as Long], so callers
         * must read it by index and cast. Any value that is missing, unparseable or fails to read
         * stays 0.
         */
        fun readMetadataInfo(file: File): List<Any> {
            var width = 0
            var height = 0
            var duration = 0L

            if (!file.exists() || 0L == file.length()) {
                return listOf<Any>(
                    width,
                    height,
                    duration
                )
            }
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(file.absolutePath)
                width = mediaMetadataRetriever.extractMetadata(
                    18
                )?.toIntOrNull() ?: 0
                height = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                )?.toIntOrNull() ?: 0
                duration = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )?.toLongOrNull() ?: 0L
            } catch (_: Throwable) {
            }
            try {
                mediaMetadataRetriever.release()
            } catch (_: Throwable) {
            }
            return listOf<Any>(width, height, duration)
        }

        fun isIllegalType(remoteType: Int): Boolean {
            return remoteType == 4
        }
    }

    /**
     * Uses the start timestamp as the message id. The Long duration is narrowed with toInt, which
     * keeps only the low 32 bits when the value is out of Int range.
     */
    fun toVideoData(): VideoData {
        return VideoData.newBuilder().setId(startTimestamp).setInterval(duration.toInt())
            .setRecTag(alarmTypeStr).build()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalVideoFile) return false

        if (path != other.path) return false
        if (mediaTypeWithLocal != other.mediaTypeWithLocal) return false
        if (mediaTypeWithRemote != other.mediaTypeWithRemote) return false
        if (startTimestamp != other.startTimestamp) return false
        if (duration != other.duration) return false
        if (lockStatus != other.lockStatus) return false
        if (alarmTypeStr != other.alarmTypeStr) return false

        return true
    }

    /**
     * Mixes the same seven fields that equals compares, with a null lockStatus counted as 0, so
     * equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + mediaTypeWithLocal.hashCode()
        result = 31 * result + mediaTypeWithRemote.hashCode()
        result = 31 * result + startTimestamp.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (lockStatus?.hashCode() ?: 0)
        result = 31 * result + alarmTypeStr.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocalVideoFile(path=$path, mediaTypeWithLocal=$mediaTypeWithLocal, mediaTypeWithRemote=$mediaTypeWithRemote, startTimestamp=$startTimestamp, duration=$duration, lockStatus=$lockStatus, alarmTypeStr=$alarmTypeStr)"
    }
}
