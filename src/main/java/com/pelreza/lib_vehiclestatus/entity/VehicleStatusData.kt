/*
 * Carries one vehicle status across processes as a single JSON string. Result holds the readings
 * and maps each one to a watermark icon in the recording overlay; Status holds the privileged
 * process's raw readings. Only the string is parcelled. Readers build Result or Status from it
 * with Gson, and nothing here checks that the JSON is valid.
 */
package com.pelreza.lib_vehiclestatus.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.carinfo2.WatermarkLoader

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
        // The watermark icons of the recording overlay: assets/watermark/<item>_<status>[_hd].png,
        // the _hd set for captures 1920 wide and more. Pedal icons show pressed (1) or not (0).
        fun getSafetyBeltIcon(isHD: Boolean) = icon("safety_belt", safetyBeltStatus, isHD)

        /**
         * The gear icon follows the automatic gearbox mode, not gearboxType.
         */
        fun getGearIcon(isHD: Boolean) = icon("gear", gearboxAutoModeStatus, isHD)

        /**
         * For example, a deepness of 35 gives accelerate_1.png, while 0 or an unread -1 gives
         * accelerate_0.png.
         */
        fun getAccelerateIcon(isHD: Boolean) = icon("accelerate", if (accelerateDeepness > 0) 1 else 0, isHD)

        fun getBrakeIcon(isHD: Boolean) = icon("brake", if (brakeDeepness > 0) 1 else 0, isHD)

        fun getLeftTurnSignalIcon(isHD: Boolean) = icon("left_turn_signal", leftTurnSignalStatus, isHD)

        fun getRightTurnSignalIcon(isHD: Boolean) = icon("right_turn_signal", rightTurnSignalStatus, isHD)

        fun getHighBeamIcon(isHD: Boolean) = icon("high_beam", highBeamStatus, isHD)

        fun getLowBeamIcon(isHD: Boolean) = icon("low_beam", lowBeamStatus, isHD)

        fun getRearFogIcon(isHD: Boolean) = icon("rear_fog", rearFogStatus, isHD)

        fun getLittleLampIcon(isHD: Boolean) = icon("little_lamp", sideLightStatus, isHD)

        /**
         * For example, brake with status 1 in HD loads brake_1_hd.png, and an unread high beam
         * loads high_beam_-1.png.
         */
        private fun icon(name: String, status: Int, isHD: Boolean): Bitmap? =
            WatermarkLoader.loadWatermark("${name}_$status${if (isHD) "_hd" else ""}.png")

        companion object {
            // Every field reads -1, as if nothing had been read.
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

    /**
     * Only the JSON string is written, and a null string is allowed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(result)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "VehicleStatusData(result=$result)"

    companion object {
        /**
         * Wraps the text without parsing or checking it.
         */
        fun parse(json: String): VehicleStatusData = VehicleStatusData(json)

        @JvmField
        val CREATOR = object : Parcelable.Creator<VehicleStatusData> {
            override fun createFromParcel(source: Parcel): VehicleStatusData = VehicleStatusData(source.readString())

            override fun newArray(size: Int): Array<VehicleStatusData?> = arrayOfNulls(size)
        }
    }
}
