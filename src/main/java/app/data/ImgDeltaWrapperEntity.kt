package app.data

import xb.c_2

class ImgDeltaWrapperEntity(
    @c_2("btime") private val btime: Long,
    @c_2("delta") val delta: Int
) {
    /**
     * Fixed at construction, for example btime 1000 and delta 250 give 1250.
     */
    @c_2("timestamp")
    val timestamp: Long = btime + delta

    @c_2("offset")
    var offset: Long = 0L

    @c_2("localFilePath")
    var localFilePath: String = ""

    @c_2("fileLength")
    var fileLength: Long = 0

    @c_2("ossPath")
    var ossPath: String = ""

    @c_2("errorCode")
    var errorCode: Int = -1

    /**
     * Only btime and delta count, so changing offset, paths or errorCode never changes equality or
     * hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImgDeltaWrapperEntity) return false

        if (btime != other.btime) return false
        return delta == other.delta
    }

    override fun hashCode(): Int {
        var result = btime.hashCode()
        result = 31 * result + delta.hashCode()
        return result
    }

    override fun toString(): String = "ImgDeltaWrapperEntity(btime=$btime, delta=$delta)"
}
