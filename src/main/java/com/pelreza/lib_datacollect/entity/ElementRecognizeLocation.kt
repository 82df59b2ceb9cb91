package com.pelreza.lib_datacollect.entity

import android.location.Location
import cd.b_2
import h6.c_2

data class ElementRecognizeLocation(
        @c_2("gpsTime")
        val gpsTime: Long,
        @c_2("sysTime")
        val sysTime: Long,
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
        val locationType: Int = 0
) {

    /**
     * Float accuracy, bearing and speed are widened to Double. gpsTime is the fix's own time while
     * sysTime comes from the caller, so the two can differ; locationType stays 0.
     */
    constructor(sysTime: Long, location: Location) : this(
            gpsTime = location.time,
            sysTime = sysTime,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            accuracy = location.accuracy.toDouble(),
            direction = location.bearing.toDouble(),
            speed = location.speed.toDouble()
    )

    /**
     * locationType stays at its default of 0 here as well.
     */
    constructor(location: b_2) : this(
            gpsTime = location.j(),
            sysTime = location.i(),
            latitude = location.e(),
            longitude = location.f(),
            altitude = location.b(),
            accuracy = location.a(),
            direction = location.c(),
            speed = location.h()
    )

}
