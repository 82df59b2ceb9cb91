/*
 * Pairs a media type with its count for JSON output.
 */
package media.resp

import com.google.gson.annotations.SerializedName

data class MediaCountResp(
    @SerializedName("type") val type: Int,
    @SerializedName("count") val count: Long,
)
