/*
 * Gson payload joining one recognition frame with its location snapshot and SDK version. A
 * GeoLocation becomes an ElementRecognizeLocation, which this class flattens together with the
 * frame's elements.
 */
package app.data

import com.tencent.haina.libmodelsdk.model.RecResult
import com.google.gson.annotations.SerializedName

/**
 * 识别结果信息
 */
data class ElementRecognizeResult(
    @SerializedName("gpsTime") private val gpsTime: Long,
    @SerializedName("sysTime") private val sysTime: Long,
    @SerializedName("videoTime") private val videoTime: Long,
    @SerializedName("videoSaveGapTime") private val videoSaveGapTime: Int,
    @SerializedName("latitude") private val latitude: Double,
    @SerializedName("longitude") private val longitude: Double,
    @SerializedName("altitude") private val altitude: Double,
    @SerializedName("accuracy") private val accuracy: Double,
    @SerializedName("gpsBearing") private val direction: Double,
    @SerializedName("speed") private val speed: Double,
    @SerializedName("locationType") private val locationType: Int,
    @SerializedName("recSdkVersion") private val recSdkVersion: String,
    @SerializedName("info") private val details: List<ElementRecognizeDetail>

) {
    /**
     * frameTime is stored as videoTime. videoSaveGapTime and locationType are fixed at 0, so the
     * snapshot's own locationType is not copied. Each element of rec maps to one
     * ElementRecognizeDetail, serialized under "info".
     */
    constructor(frameTime: Long, rec: RecResult, location: ElementRecognizeLocation, sdkVersion: String) : this(
        location.gpsTime, location.sysTime, frameTime, 0,
        location.latitude, location.longitude, location.altitude, location.accuracy, location.direction,
        location.speed, 0, sdkVersion, rec.elements.map { ElementRecognizeDetail(it) }
    )
}
