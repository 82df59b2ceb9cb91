package com.pelreza.lib_vehiclestatus.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A vehicle status as it crosses processes: result holds the JSON of a [Result] (or of a
 * [Status] from the privileged process), which readers parse back with Gson.
 */
class VehicleStatusData(val result: String?) : Parcelable {

    /**
     * The status fields in the order the readers fill them. Values are the car's raw readings;
     * -1 means not read yet.
     */
    data class Result(
        val safetyBeltStatus: Int = -1,
        val epbStatus: Int = -1,
        val gearboxType: Int = -1,
        val gearboxAutoModeStatus: Int = -1,
        val gearboxManualModeStatus: Int = -1,
        val parkBrakeStatus: Int = -1,
        val accelerateDeepness: Int = -1,
        val brakeDeepness: Int = -1,
        val currentSpeed: Double = -1.0,
        val leftTurnSignalStatus: Int = -1,
        val rightTurnSignalStatus: Int = -1,
        val rearFogStatus: Int = -1,
        val highBeamStatus: Int = -1,
        val lowBeamStatus: Int = -1,
        val sideLightStatus: Int = -1
    ) {
        companion object {
            fun empty() = Result()
        }
    }

    /**
     * The readings of the privileged process's VehicleManager.
     */
    data class Status(
        val safetyBelt: Int,
        val epb: Int,
        val gear: Int,
        val gearboxAutoMode: Int,
        val gearboxManualLevel: Int,
        val parkBrake: Int,
        val accelerateDeepness: Int,
        val brakeDeepness: Int,
        val lightOne: Int,
        val lightTwo: Int,
        val lightThree: Int,
        val lightFour: Int,
        val lightFive: Int,
        val dataEvent: Int
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(result)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "VehicleStatusData(result=$result)"

    companion object {
        fun parse(json: String): VehicleStatusData = VehicleStatusData(json)

        @JvmField
        val CREATOR = object : Parcelable.Creator<VehicleStatusData> {
            override fun createFromParcel(source: Parcel): VehicleStatusData = VehicleStatusData(source.readString())

            override fun newArray(size: Int): Array<VehicleStatusData?> = arrayOfNulls(size)
        }
    }
}
