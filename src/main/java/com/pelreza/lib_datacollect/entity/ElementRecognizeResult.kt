package com.pelreza.lib_datacollect.entity

import com.tencent.haina.libmodelsdk.model.RecResult
import h6.c_2

data class ElementRecognizeResult(
        @c_2("gpsTime")
        val gpsTime: Long,
        @c_2("sysTime")
        val sysTime: Long,
        @c_2("videoTime")
        val videoTime: Long,
        @c_2("videoSaveGapTime")
        val videoSaveGapTime: Int,
        @c_2("latitude")
        val latitude: Double,
        @c_2("longitude")
        val longitude: Double,
        @c_2("altitude")
        val altitude: Double,
        @c_2("accuracy")
        val accuracy: Double,
        @c_2("gpsBearing")
        val direction: Double,
        @c_2("speed")
        val speed: Double,
        @c_2("locationType")
        val locationType: Int = 0,
        @c_2("recSdkVersion")
        val recSdkVersion: String,
        @c_2("info")
        val details: List<ElementRecognizeDetail>

) {

    /**
     * locationType is not copied from location, so it always falls back to 0. videoSaveGapTime is
     * fixed at 0, and videoTime takes the frame time rather than either location timestamp.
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
                // One detail per recognized element, in the same order; no elements gives an empty
                // list.
                ElementRecognizeDetail(it)
            }
    )

}
