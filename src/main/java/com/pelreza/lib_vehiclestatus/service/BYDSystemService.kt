/*
 * Relays vehicle sensor changes to remote clients bound over Binder. onCreate takes a first
 * reading from the seat belt, gearbox, speed and light devices into latestStatus, and the first
 * client to register causes device listeners to be attached and running to be set. Each device
 * callback compares the new value with latestStatus, builds an updated copy, converts it to JSON,
 * parses it into VehicleStatusData and sends it to every client. broadcastStatus then decodes that
 * result back into latestStatus, so later comparisons use it. Removing a listener while running
 * calls stopSelf, and onDestroy detaches the device listeners and clears running.
 */
package com.pelreza.lib_vehiclestatus.service

import android.app.Service
import android.content.Intent
import android.hardware.bydauto.gearbox.AbsBYDAutoGearboxListener
import android.hardware.bydauto.gearbox.BYDAutoGearboxDevice
import android.hardware.bydauto.light.AbsBYDAutoLightListener
import android.hardware.bydauto.light.BYDAutoLightDevice
import android.hardware.bydauto.safetybelt.AbsBYDAutoSafetyBeltListener
import android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice
import android.hardware.bydauto.speed.AbsBYDAutoSpeedListener
import android.hardware.bydauto.speed.BYDAutoSpeedDevice
import android.os.IBinder
import app.carinfo2.CarDataReader
import app.core.GsonHelper
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusService
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import java.util.concurrent.CopyOnWriteArrayList
import log.Logger2 as Logger

class BYDSystemService : Service() {

    /**
     * Written by registerListeners and onDestroy and read by Binder threads through isConnected;
     * Volatile makes each write visible to those threads.
     */
    @Volatile
    private var running: Boolean = false

    /**
     * Binder threads may add or remove clients while broadcastStatus iterates; a copy-on-write
     * list gives each iteration a snapshot instead of throwing ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<VehicleStatusListener>()

    /**
     * Created only on first use, which happens in computeLightChange for light types 4, 5 and 7.
     */
    private val statusReaderLazy = lazy { CarDataReader(true) }

    private val statusReader: CarDataReader
        get() = statusReaderLazy.value

    /**
     * Set in onCreate, before any device listener is registered; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var latestStatus: VehicleStatusData.Result

    /**
     * Each onBind returns a new instance, but all instances share the service's listeners, running
     * flag and devices.
     */
    inner class ListenerBinder : VehicleStatusService.VehicleStatusServiceStub() {

        override fun isConnected(): Boolean {
            return running
        }

        /**
         * Clients are matched by asBinder because the proxy object for one remote client can
         * differ between calls while its binder stays the same. An unknown listener is ignored,
         * and if the service is running, any successful removal calls shutdown.
         */
        override fun unregisterListener9(listener: VehicleStatusListener?) {
            listener ?: let {
                Logger.w("BYDSystemService", "unregister: listener is null", null)
                return
            }
            val target = listeners.firstOrNull { it.asBinder() == listener.asBinder() }
            target ?: return
            listeners.remove(target)
            if (!isConnected()) return
            shutdown()
        }

        /**
         * A client already present by binder identity is ignored. Device listeners are attached
         * only while not running, so a failed earlier attempt is retried on the next registration.
         */
        override fun registerListener9(listener: VehicleStatusListener?) {
            listener ?: let {
                Logger.w("BYDSystemService", "register: listener is null", null)
                return
            }
            val target = listeners.firstOrNull { it.asBinder() == listener.asBinder() }
            if (target != null) return
            listeners.add(listener)
            if (isConnected()) return
            registerListeners()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return ListenerBinder()
    }

    /**
     * One try covers all four removals, so a throw from one skips the rest; running is still
     * cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            safetyBeltServer.unregisterListener(safetyBeltListener)
            gearboxServer.unregisterListener(gearboxListener)
            speedServer.unregisterListener(speedListener)
            lightDevice.unregisterListener(lightListener)
        } catch (ignore: Throwable) {}
        running = false
    }

    /**
     * Each device is fetched lazily with the service as context; the first access is in onCreate.
     */
    private val safetyBeltServer by lazy { BYDAutoSafetyBeltDevice.getInstance(this) }

    private val safetyBeltListener by lazy {
        object : AbsBYDAutoSafetyBeltListener() {
            override fun onSafetyBeltStatusChanged(area: Int, status: Int) {
                super.onSafetyBeltStatusChanged(area, status)
                // Only area 1 is tracked, matching the getSafetyBeltStatus(1) reading in onCreate;
                // other areas are ignored.
                if (area == 1) {
                    if (latestStatus.safetyBeltStatus != status) {
                        // The copy goes through JSON so it can be carried as VehicleStatusData;
                        // broadcastStatus decodes it back to update latestStatus.
                        val json = GsonHelper.toJson(latestStatus.copy(safetyBeltStatus = status))
                        broadcastStatus(VehicleStatusData.parse(json))
                    }
                }
            }
        }
    }

    private val gearboxServer by lazy { BYDAutoGearboxDevice.getInstance(this) }

    private val gearboxListener by lazy {
        object : AbsBYDAutoGearboxListener() {
            override fun onGearboxAutoModeTypeChanged(type: Int) {
                super.onGearboxAutoModeTypeChanged(type)
                // Unchanged values are dropped, so repeated callbacks with the same type send
                // nothing.
                if (latestStatus.gearboxAutoModeStatus != type) {
                    val json = GsonHelper.toJson(
                        latestStatus.copy(gearboxAutoModeStatus = type)
                    )
                    broadcastStatus(VehicleStatusData.parse(json))
                }
            }

            override fun onGearboxManualModeLevelChanged(level: Int) {
                super.onGearboxManualModeLevelChanged(level)
                if (latestStatus.gearboxManualModeStatus != level) {
                    val json = GsonHelper.toJson(
                        latestStatus.copy(gearboxManualModeStatus = level)
                    )
                    broadcastStatus(VehicleStatusData.parse(json))
                }
            }
        }
    }

    private val speedServer by lazy { BYDAutoSpeedDevice.getInstance(this) }

    private val speedListener by lazy {
        object : AbsBYDAutoSpeedListener() {
            override fun onAccelerateDeepnessChanged(value: Int) {
                super.onAccelerateDeepnessChanged(value)
                // Same compare, copy and broadcast flow as the gearbox callbacks, applied to pedal
                // depth.
                if (latestStatus.accelerateDeepness != value) {
                    val json = GsonHelper.toJson(
                        latestStatus.copy(accelerateDeepness = value)
                    )
                    broadcastStatus(VehicleStatusData.parse(json))
                }
            }

            override fun onBrakeDeepnessChanged(value: Int) {
                super.onBrakeDeepnessChanged(value)
                if (latestStatus.brakeDeepness != value) {
                    val json = GsonHelper.toJson(
                        latestStatus.copy(brakeDeepness = value)
                    )
                    broadcastStatus(VehicleStatusData.parse(json))
                }
            }
        }
    }

    private val lightDevice by lazy { BYDAutoLightDevice.getInstance(this) }

    private val lightListener by lazy {
        object : AbsBYDAutoLightListener() {
            override fun onLightOff(type: Int) {
                super.onLightOff(type)
                // Off is passed as 0 and on as 1; a null result means nothing changed or the type
                // is not tracked.
                val result = computeLightChange(type, 0) ?: return
                val json = GsonHelper.toJson(result)
                broadcastStatus(VehicleStatusData.parse(json))
            }

            override fun onLightOn(type: Int) {
                super.onLightOn(type)
                val result = computeLightChange(type, 1) ?: return
                val json = GsonHelper.toJson(result)
                broadcastStatus(VehicleStatusData.parse(json))
            }
        }
    }

    /**
     * A client's exception is logged and caught so the remaining clients still receive the update.
     * latestStatus changes only after all callbacks finish, and it stays as it was if result is
     * null or cannot be decoded, so the same change can be broadcast again.
     */
    private fun broadcastStatus(newStatus: VehicleStatusData) {
        listeners.forEach {
            try {
                it.onStatusChanged(newStatus)
            } catch (t: Exception) {
                Logger.w("BYDSystemService", "listener callback failed", t)
            }
        }
        val result = GsonHelper.fromJson(
            newStatus.result ?: return,
            VehicleStatusData.Result::class.java
        ) ?: return
        latestStatus = result
    }

    /**
     * Android runs onDestroy only once the service is both stopped and no longer bound by any
     * client.
     */
    fun shutdown() {
        stopSelf()
    }

    /**
     * If one registration throws, later ones are skipped, earlier ones stay attached and running
     * remains false.
     */
    private fun registerListeners() {
        try {
            safetyBeltServer.registerListener(safetyBeltListener)
            gearboxServer.registerListener(gearboxListener)
            speedServer.registerListener(speedListener)
            lightDevice.registerListener(lightListener)
            running = true
        } catch (t: Throwable) {
            Logger.e("BYDSystemService", "start task fail.", t)
            running = false
        }
    }

    // Returns the updated status for the given light type, or null when nothing changed.
    private fun computeLightChange(lightType: Int, value: Int): VehicleStatusData.Result? {
        // For example, onLightOn(2) with highBeamStatus 0 returns a copy with 1; a second
        // onLightOn(2) finds 1 and returns null. Type 6 and any unlisted type return null.
        when (lightType) {
            1 -> {
                if (latestStatus.sideLightStatus == value) return null
                return latestStatus.copy(sideLightStatus = value)
            }
            2 -> {
                if (latestStatus.highBeamStatus == value) return null
                return latestStatus.copy(highBeamStatus = value)
            }
            3 -> {
                if (latestStatus.rearFogStatus == value) return null
                return latestStatus.copy(rearFogStatus = value)
            }
            // The check uses the callback value, but the stored value is read from statusReader.
            4 -> {
                if (latestStatus.leftTurnSignalStatus == value) return null
                return latestStatus.copy(leftTurnSignalStatus = statusReader.isLeftTurnLightOn)
            }
            5 -> {
                if (latestStatus.rightTurnSignalStatus == value) return null
                return latestStatus.copy(rightTurnSignalStatus = statusReader.isRightTurnLightOn)
            }
            7 -> {
                if (latestStatus.lowBeamStatus == value) return null
                return latestStatus.copy(lowBeamStatus = statusReader.headlightState)
            }
            else -> return null
        }
    }

    /**
     * Runs in onCreate, after the base context is attached, so the devices can be created here.
     * latestStatus is therefore set before any listener can fire.
     */
    override fun onCreate() {
        // The base context is attached here, so the device lookups below have a valid context.
        super.onCreate()
        // The light type numbers used here are the same ones computeLightChange handles.
        latestStatus = VehicleStatusData.Result(
            safetyBeltStatus = safetyBeltServer.getSafetyBeltStatus(1),
            epbStatus = gearboxServer.epbState,
            gearboxType = gearboxServer.gearboxType,
            gearboxAutoModeStatus = gearboxServer.gearboxAutoModeType,
            gearboxManualModeStatus = gearboxServer.gearboxManualModeLevel,
            parkBrakeStatus = gearboxServer.parkBrakeSwitch,
            accelerateDeepness = speedServer.accelerateDeepness,
            brakeDeepness = speedServer.brakeDeepness,
            currentSpeed = speedServer.currentSpeed,
            leftTurnSignalStatus = lightDevice.getLightStatus(4),
            rightTurnSignalStatus = lightDevice.getLightStatus(5),
            rearFogStatus = lightDevice.getLightStatus(3),
            highBeamStatus = lightDevice.getLightStatus(2),
            lowBeamStatus = lightDevice.getLightStatus(7),
            sideLightStatus = lightDevice.getLightStatus(1)
        )
    }

    companion object {

        /**
         * Builds a Result from a new CarDataReader, with the same light type numbers as onCreate;
         * SecurityException is declared for Java callers.
         */
        @Throws(SecurityException::class)
        fun readAllStatus() {
            val reader = CarDataReader(true)
            VehicleStatusData.Result(
                safetyBeltStatus = reader.getSafetyBeltStatus(1),
                epbStatus = reader.epbState,
                gearboxType = reader.gearboxType,
                gearboxAutoModeStatus = reader.gearboxAutoMode,
                gearboxManualModeStatus = reader.gearboxManualLevel,
                parkBrakeStatus = reader.parkBrakeSwitch,
                accelerateDeepness = reader.accelerateDeepness,
                currentSpeed = reader.currentSpeed,
                brakeDeepness = reader.brakeDeepness,
                leftTurnSignalStatus = reader.isLeftTurnLightOn,
                rightTurnSignalStatus = reader.isRightTurnLightOn,
                rearFogStatus = reader.getLightStatus(3),
                highBeamStatus = reader.getLightStatus(2),
                lowBeamStatus = reader.headlightState,
                sideLightStatus = reader.getLightStatus(1)
            )
        }
    }
}
