/*
 * Reports a batch result as two string arrays, one listing items that succeeded and one listing
 * items that failed.
 */
package media.resp

import com.google.gson.annotations.SerializedName

data class MediaBatchResp(
    @SerializedName("success") val success: Array<String>,
    @SerializedName("failure") val failure: Array<String>,
) {

    /**
     * Lets callers pass lists, which are copied into arrays.
     */
    constructor(success: List<String>, failure: List<String>)
            : this(success.toTypedArray(), failure.toTypedArray())

    /**
     * A data class compares array fields by reference, so equals and hashCode are overridden to
     * compare the array contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaBatchResp

        if (!success.contentEquals(other.success)) return false
        if (!failure.contentEquals(other.failure)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.contentHashCode()
        result = 31 * result + failure.contentHashCode()
        return result
    }
}
