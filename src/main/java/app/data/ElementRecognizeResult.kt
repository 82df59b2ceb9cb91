package app.data

import com.tencent.haina.libmodelsdk.model.RecResult
import xb.c_2

/**
 * 识别结果信息
 */
data class ElementRecognizeResult(
    @c_2("gpsTime") private val gpsTime: Long,
    @c_2("sysTime") private val sysTime: Long,
    @c_2("videoTime") private val videoTime: Long,
    @c_2("videoSaveGapTime") private val videoSaveGapTime: Int,
    @c_2("latitude") private val latitude: Double,
    @c_2("longitude") private val longitude: Double,
    @c_2("altitude") private val altitude: Double,
    @c_2("accuracy") private val accuracy: Double,
    @c_2("gpsBearing") private val direction: Double,
    @c_2("speed") private val speed: Double,
    @c_2("locationType") private val locationType: Int,
    @c_2("recSdkVersion") private val recSdkVersion: String,
    @c_2("info") private val details: List<ElementRecognizeDetail>

) {
    /**
     * videoTime takes the frame time, while videoSaveGapTime and locationType are always 0; the
     * location's own locationType is ignored. details holds one entry per recognized element, in
     * order, and is empty when nothing was found.
     */
    constructor(frameTime: Long, rec: RecResult, location: ElementRecognizeLocation, sdkVersion: String) : this(
        location.gpsTime, location.sysTime, frameTime, 0,
        location.latitude, location.longitude, location.altitude, location.accuracy, location.direction,
        location.speed, 0, sdkVersion, rec.elements.map { ElementRecognizeDetail(it) }
    )
}
