/*
 * Capture summary whose Kotlin names map to the JSON keys imgCount and failedGpsTimeList.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class ImgCaptureResult(
    @SerializedName("imgCount") val successCount: Int,
    @SerializedName("failedGpsTimeList") val failedDeltaList : List<Int>
)
