package app.data

import app.location.GeoLocation
import xb.c_2

/**
 * 识别出来的位置信息
 */
data class ElementRecognizeLocation(
    @c_2("gpsTime") val gpsTime: Long,
    @c_2("sysTime") val sysTime: Long,
    @c_2("latitude") val latitude: Double,
    @c_2("longitude") val longitude: Double,
    @c_2("altitude") val altitude: Double,
    @c_2("accuracy") val accuracy: Double,
    @c_2("gpsBearing") val direction: Double,
    @c_2("speed") val speed: Double,
    @c_2("locationType") val locationType: Int
) {
    /**
     * locationType is always 0 here. The fix's bearing becomes direction, which is serialized
     * under "gpsBearing". Both gpsTime and sysTime come from the fix.
     */
    constructor(location: GeoLocation) : this(
        location.time,
        location.sysTime,
        location.latitude,
        location.longitude,
        location.altitude,
        location.accuracy,
        location.bearing,
        location.speed,
        0
    )
}
