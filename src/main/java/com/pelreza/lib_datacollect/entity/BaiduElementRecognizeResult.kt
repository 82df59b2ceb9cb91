/*
 * Combines a Baidu map classification response with the location it belongs to into one record.
 */
package com.pelreza.lib_datacollect.entity

import com.baidu.vis.mapclassification.MapclassificationResponse
import location.LocationRecord

data class BaiduElementRecognizeResult(
    private val locT: Long, private val lon: Double, private val lat: Double,
    private val targets: List<BaiduRecognizeRectangle>,
    private val resolution: String
) {
    /**
     * Resolution becomes width x height text, so 1920 and 1080 give "1920x1080"; each result
     * rectangle is converted separately.
     */
    constructor(resp: MapclassificationResponse, location: LocationRecord) : this(
        location.timestamp(), location.longitude(), location.latitude(),
        resp.recLists.map { BaiduRecognizeRectangle(it) },
        "${resp.imageWidth}x${resp.imageHeight}"
    )
}
