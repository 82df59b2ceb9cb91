/*
 * Gson-serialized location snapshot attached to recognition results; the direction property is
 * written under the key "gpsBearing".
 */
package app.data

import app.location.GeoLocation
import com.google.gson.annotations.SerializedName

/**
 * 识别出来的位置信息
 */
data class ElementRecognizeLocation(
    @SerializedName("gpsTime") val gpsTime: Long,
    @SerializedName("sysTime") val sysTime: Long,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("altitude") val altitude: Double,
    @SerializedName("accuracy") val accuracy: Double,
    @SerializedName("gpsBearing") val direction: Double,
    @SerializedName("speed") val speed: Double,
    @SerializedName("locationType") val locationType: Int
) {
    /**
     * Copies time, sysTime, position, altitude and accuracy from the fix, and widens direction and
     * speed to Double. locationType is always 0 when built this way.
     */
    constructor(location: GeoLocation) : this(
        location.time,
        location.sysTime,
        location.latitude,
        location.longitude,
        location.altitude,
        location.accuracy,
        location.direction.toDouble(),
        location.speed.toDouble(),
        0
    )
}
