/*
 * Merges one recognition result with the position for its video frame into a single
 * Gson-serializable record. The secondary constructor copies the position fields from an
 * ElementRecognizeLocation, takes videoTime from the frame time and wraps each RecResult element
 * in an ElementRecognizeDetail, in the same order.
 */
package com.pelreza.lib_datacollect.entity

import com.tencent.haina.libmodelsdk.model.RecResult
import com.google.gson.annotations.SerializedName

data class ElementRecognizeResult(
        @SerializedName("gpsTime")
        val gpsTime: Long,
        @SerializedName("sysTime")
        val sysTime: Long,
        @SerializedName("videoTime")
        val videoTime: Long,
        @SerializedName("videoSaveGapTime")
        val videoSaveGapTime: Int,
        @SerializedName("latitude")
        val latitude: Double,
        @SerializedName("longitude")
        val longitude: Double,
        @SerializedName("altitude")
        val altitude: Double,
        @SerializedName("accuracy")
        val accuracy: Double,
        @SerializedName("gpsBearing")
        val direction: Double,
        @SerializedName("speed")
        val speed: Double,
        @SerializedName("locationType")
        val locationType: Int = 0,
        @SerializedName("recSdkVersion")
        val recSdkVersion: String,
        @SerializedName("info")
        val details: List<ElementRecognizeDetail>

) {

    /**
     * videoSaveGapTime is fixed at 0, and locationType is not passed through, so it is 0 even when
     * the given location holds another value.
     */
    constructor(frameTime: Long, rec: RecResult, location: ElementRecognizeLocation, sdkVersion: String)
            : this(
            gpsTime = location.gpsTime,
            sysTime = location.sysTime,
            videoTime = frameTime,
            videoSaveGapTime = 0,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            accuracy = location.accuracy,
            direction = location.direction,
            speed = location.speed,
            recSdkVersion = sdkVersion,

            details = rec.elements.map {
                // Each element gives one detail; an empty elements list gives an empty details
                // list, written under the info key.
                ElementRecognizeDetail(it)
            }
    )

}
