/*
 * Maps each field of the vehicle status one-to-one onto the result class and returns it as a JSON
 * string through GsonHelper.
 */
package serializer

import app.core.GsonHelper
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData

/**
 * Turns the privileged process's [VehicleStatusData.Status] into the JSON of the [VehicleStatusData.Result]
 * that the app's readers parse: lights 1 to 5 are the side light, high beam, rear fog light and the left
 * and right turn signals, as the car's light types number them; what the status doesn't hold stays -1.
 */
object StatusSerializer {

    /**
     * Each light must land on the field its number stands for; swapping two of these lines still
     * compiles but makes readers report the wrong lamp. Fields not set here keep the result
     * class's defaults.
     */
    fun serialize(status: VehicleStatusData.Status): String = GsonHelper.toJson(
        VehicleStatusData.Result(
            safetyBeltStatus = status.safetyBelt,
            epbStatus = status.epb,
            gearboxType = status.gear,
            gearboxAutoModeStatus = status.gearboxAutoMode,
            gearboxManualModeStatus = status.gearboxManualLevel,
            parkBrakeStatus = status.parkBrake,
            accelerateDeepness = status.accelerateDeepness,
            brakeDeepness = status.brakeDeepness,
            leftTurnSignalStatus = status.lightFour,
            rightTurnSignalStatus = status.lightFive,
            rearFogStatus = status.lightThree,
            highBeamStatus = status.lightTwo,
            sideLightStatus = status.lightOne,
        )
    )
}
