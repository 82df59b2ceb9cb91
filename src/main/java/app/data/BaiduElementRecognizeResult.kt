/*
 * Gson payload for one Baidu recognition pass, flattening a location fix and the recognized
 * rectangles into a single record. All fields are private, so instances are only built and
 * serialized.
 */
package app.data

import com.baidu.vis.mapclassification.MapclassificationResponse
import app.location.GeoLocation
import com.google.gson.annotations.SerializedName

/**
 * 识别结果
 */
data class BaiduElementRecognizeResult(
    @SerializedName("locT") private val locT: Long,
    @SerializedName("lon") private val lon: Double,
    @SerializedName("lat") private val lat: Double,
    @SerializedName("northPt") private val northPt: Int,
    @SerializedName("targets") private val targets: List<BaiduRecognizeRectangle>,
    @SerializedName("resolution") private val resolution: String

) {
    /**
     * Takes time, longitude and latitude straight from the fix, and converts direction with
     * toInt(), dropping any fraction. Each recList entry maps one-to-one to a rectangle, and
     * resolution becomes "widthxheight", e.g. 1280 and 720 give "1280x720".
     */
    constructor(resp: MapclassificationResponse, location: GeoLocation) : this(
        location.time,
        location.longitude,
        location.latitude,
        location.direction.toInt(),
        resp.recLists.map { BaiduRecognizeRectangle(it) },
        "${resp.imageWidth}x${resp.imageHeight}"
    )
}
