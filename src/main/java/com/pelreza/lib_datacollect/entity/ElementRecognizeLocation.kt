/*
 * Holds one position fix as a Gson-serializable record, built either from an Android Location plus
 * a system time the caller supplies, or from a b_2 value; the SerializedName keys set the JSON
 * names, so direction is written as gpsBearing.
 */
package com.pelreza.lib_datacollect.entity

import android.location.Location
import cd.b_2
import com.google.gson.annotations.SerializedName

data class ElementRecognizeLocation(
        @SerializedName("gpsTime")
        val gpsTime: Long,
        @SerializedName("sysTime")
        val sysTime: Long,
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
        val locationType: Int = 0
) {

    /**
     * gpsTime is the fix's own timestamp while sysTime is whatever the caller passes; accuracy,
     * bearing and speed are Floats widened to Double, and locationType stays at its default of 0.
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
     * Copies b_2's accessors straight into the fields, again leaving locationType at 0.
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
