package com.pelreza.lib_datacollect.entity

import h6.c_2

/**
 * The annotation keys differ from the property names.
 */
data class ImgCaptureResult(
    @c_2("imgCount") val successCount: Int,
    @c_2("failedGpsTimeList") val failedDeltaList : List<Int>
)
