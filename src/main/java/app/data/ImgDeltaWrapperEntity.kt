/*
 * Wraps one requested frame, keyed by a base time and a delta. Its mutable fields hold the file
 * details and error code that ImgResult later reads.
 */
package app.data

import com.google.gson.annotations.SerializedName

class ImgDeltaWrapperEntity(
    @SerializedName("btime") private val btime: Long,
    @SerializedName("delta") val delta: Int
) {
    /**
     * Set once at construction, so btime 1000 with delta 5 gives 1005.
     */
    @SerializedName("timestamp")
    val timestamp: Long = btime + delta

    @SerializedName("offset")
    var offset: Long = 0L

    @SerializedName("localFilePath")
    var localFilePath: String = ""

    @SerializedName("fileLength")
    var fileLength: Long = 0

    @SerializedName("ossPath")
    var ossPath: String = ""

    @SerializedName("errorCode")
    var errorCode: Int = -1

    /**
     * Only btime and delta count, so wrappers that differ in path, length or error code are equal.
     * Changing those fields never alters the hash.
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
