/*
 * Counts captured images and lists failed deltas, sent as imgCount and failedGpsTimeList.
 */
package app.data

import com.google.gson.annotations.SerializedName

data class ImgCaptureResult(
    @SerializedName("imgCount") private val successCount: Int,
    @SerializedName("failedGpsTimeList") private val failedDeltaList: List<Int>
)
