package app.data

import xb.c_2

/**
 * The JSON keys differ from the property names.
 */
data class ImgCaptureResult(
    @c_2("imgCount") private val successCount: Int,
    @c_2("failedGpsTimeList") private val failedDeltaList: List<Int>
)
