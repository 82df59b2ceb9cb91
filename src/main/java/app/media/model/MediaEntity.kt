/*
 * Describes one media file: its path, size, frame data, timing, camera, lock flag, type code and
 * events. Setting startTime also sets the date text. Two entities are equal when they have the
 * same path, and the other fields are not compared.
 */
package app.media.model

import datetime.DateFormat2
import datetime.DateFormatter
import device2.SdCardInfo
import java.io.Serializable

class MediaEntity : Serializable {

    var path: String
    var fileSize: Long = 0L
    var width = 0
    var height = 0
    var angle = 0
    var duration = 0L
    var frameCount = 0
    var title = ""
    //  视频类型
    var type=1
    /**
     * The initial 0L does not go through the setter, so date stays empty until startTime is
     * assigned.
     */
    var startTime = 0L
        set(value) {
            field=value
            date=DateFormatter.format(value,DateFormat2.YYYY_MM_DD_MIDDLE_LINE)
        }
    var endTime = 0L
    var cameraName = "未知"
    var lockFlag = 0
    var cameraLensFacing = 2
    var date:String=""

    var events:EventList?=null

    constructor(path: String,type: Int) {
        this.path = path
        this.type=type
    }

    constructor() : this("", 1)

    /**
     * Every field is taken from media, and the same EventList instance is shared.
     */
    constructor(media: MediaEntity) : this(media.path, media.type) {
        this.fileSize = media.fileSize
        this.width = media.width
        this.height = media.height
        this.angle = media.angle
        this.duration = media.duration
        this.frameCount = media.frameCount
        this.title = media.title
        this.startTime = media.startTime
        this.endTime = media.endTime
        this.cameraName = media.cameraName
        this.lockFlag = media.lockFlag
        this.cameraLensFacing = media.cameraLensFacing
        // This repeats the date that the startTime setter already computed from the same value.
        this.date=DateFormatter.format(media.startTime,DateFormat2.YYYY_MM_DD_MIDDLE_LINE)
        this.events=media.events
    }

    /**
     * Substring test, so the default card path can appear anywhere in path and still match.
     */
    fun isInAppDirectory(): Boolean {
        return path.contains(SdCardInfo.getDefault().path)
    }

    fun isLocked(): Boolean = lockFlag == 1

    fun setLocked(locked: Boolean) {
        lockFlag = if (locked) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaEntity

        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun toString(): String {
        val p = "path($path),"
        val fromTo ="fromTo(${formatTime(startTime)}-${formatTime(endTime)}),"
        // Both divisions drop the remainder, so 2500 prints as 2 and 1,500,000 bytes print as 1Mb.
        val d = "duration(${duration / 1000}),"
        val r = "resolution(${width} x ${height}),"
        val fc = "frameCount($frameCount),"
        val fs = "fileSize(${fileSize / (1024 * 1024)}Mb),"
        val a = "angle($angle),"
        val l = "locked(${isLocked()}),"
        val len = "cameraLensFacing($cameraLensFacing)"
        return "MediaEntity[$p$fromTo$d$r$fc$fs$a$l$len]"
    }

    companion object {
        fun formatTime(time: Long): String = DateFormatter.format(time, DateFormat2.HH_MM_SS)
    }

    /**
     * Type 2 is not in the accepted set, so an entity of type 2 is never valid, even when its
     * duration, width and height are positive.
     */
    fun isValid(): Boolean {
        return       (type==1||type==3||type==4||type==5||type==6)
                && duration > 0
                && width > 0
                && height > 0
    }

    fun isTypeOne():Boolean{
        return type==1
    }

    fun isTypeFour():Boolean{
        return type==4
    }

    fun isTypeTwo():Boolean{
        return type==2
    }
    fun isTypeThreeFiveSix():Boolean{
        return type==3||type==5||type==6
    }
}
