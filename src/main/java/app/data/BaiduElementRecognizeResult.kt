package app.data

import com.baidu.vis.mapclassification.MapclassificationResponse
import app.location.GeoLocation
import xb.c_2

/**
 * 识别结果
 */
data class BaiduElementRecognizeResult(
    @c_2("locT") private val locT: Long,
    @c_2("lon") private val lon: Double,
    @c_2("lat") private val lat: Double,
    @c_2("northPt") private val northPt: Int,
    @c_2("targets") private val targets: List<BaiduRecognizeRectangle>,
    @c_2("resolution") private val resolution: String

) {
    /**
     * Bearing is truncated, so 359.9 becomes 359. Resolution is formatted as width x height, for
     * example "1280x720". Each recognized rectangle maps to one entry, keeping its order.
     */
    constructor(resp: MapclassificationResponse, location: GeoLocation) : this(
        location.time,
        location.longitude,
        location.latitude,
        location.bearing.toInt(),
        resp.recLists.map { BaiduRecognizeRectangle(it) },
        "${resp.imageWidth}x${resp.imageHeight}"
    )
}
