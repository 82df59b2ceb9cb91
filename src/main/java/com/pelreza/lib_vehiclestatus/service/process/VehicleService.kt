/*
 * Keeps one immutable snapshot of vehicle signals and pushes it to remote listeners over binder.
 * Clients register through the inner stub. The first registration hooks five VehicleManager
 * listeners, reads a fresh snapshot and publishes it. Removing the last listener while connected
 * unhooks them again. Each vehicle callback compares the incoming value with the cached status,
 * swaps in a copy when it differs, and calls publish, which sends the snapshot to every listener.
 */
package com.pelreza.lib_vehiclestatus.service.process

import android.content.Intent
import android.hardware.bydauto.BYDAutoEventValue
import android.os.IBinder
import android.os.RemoteException
import app.process.ProcessBinderSender
import app.storage.AbstractHelperService
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleServiceInternal
import app.vehiclestatus.VehicleStatusService
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import log.Logger2 as Logger
import serializer.StatusSerializer
import vehicle.VehicleManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The same CallbackStub instance is returned by createBinder and onBind, and it is passed to
 * registerService and VehicleServiceInternal in init.
 */
class VehicleService : AbstractHelperService(), ProcessBinderSender {
    /**
     * VehicleManager is built on first access, not at construction; the getStatus call in init is
     * that first access.
     */
    private val managerLazy = lazy { VehicleManager(appContext) }
    private inline val manager get() = managerLazy.value

    private val TAG: String = "VehicleService"

    override val serviceName: String get() = TAG

    override fun createBinder() = binder

    private val binder: CallbackStub = CallbackStub()
    /**
     * Set true only after the listeners are hooked and the first snapshot is published, and false
     * only after they are unhooked, so register and unregister each run at most once per cycle.
     */
    private val registered = AtomicBoolean(false)
    /**
     * Assigned in init from getStatus. Callbacks replace it with a copy and never mutate it.
     */
    private var status: VehicleStatusData.Status
    /**
     * CopyOnWriteArrayList lets publish iterate a snapshot while binder calls add or remove
     * listeners.
     */
    private val listeners: CopyOnWriteArrayList<VehicleStatusListener> = CopyOnWriteArrayList()
    inner class CallbackStub: VehicleStatusService.VehicleStatusServiceStub() {
        override fun registerListener9(callback: VehicleStatusListener?) {
            // A null callback is ignored.
            callback ?: return
            // Callbacks are matched by their binder
            if (listeners.firstOrNull { it.asBinder() == callback.asBinder() } != null) return
            listeners.add(callback)
            // With one client already connected, a second registration only joins the list. When
            // not connected, register runs, and register itself returns early if the flag is
            // already set.
            if (isConnected()) return
           register()
        }

        override fun unregisterListener9(callback: VehicleStatusListener?) {
            // A callback whose binder matches no entry returns without changing anything.
            val firstOrNull = listeners.firstOrNull { it.asBinder() == callback?.asBinder() } ?: return
            listeners.remove(firstOrNull)
            // Unhooks only when connected and the list has just become empty. With two clients,
            // the first removal leaves the vehicle listeners in place.
            if (!isConnected() || listeners.isNotEmpty()) return
            unregister()
        }

        override fun isConnected(): Boolean {
            // Both the stub's pingBinder result and the registered flag must be true.
            return pingBinder() && registered.get()
        }
    }

    private val SafetyBeltListener = object : VehicleManager.SafetyBeltListener() {
        override fun onSafetyBeltStatusChanged(seat: Int, state: Int) {
            super.onSafetyBeltStatusChanged(seat, state)
            // Only seat 1 feeds safetyBelt; other seat numbers are dropped.
            when (seat) {
                1 -> {
                    if (status.safetyBelt == state) return
                    status = status.copy(safetyBelt = state)
                    publish(status)
                }
            }
        }
    }
    /**
     * Every handler follows the same compare, copy, publish pattern. The gear field has no
     * handler, so it changes only when getStatus runs in register.
     */
    private val DrivetrainListener = object : VehicleManager.DrivetrainListener() {
        override fun onParkBrakeSwitchChanged(state: Int) {
            super.onParkBrakeSwitchChanged(state)
            if (status.parkBrake == state) return
            status = status.copy(parkBrake = state)
            publish(status)
        }

        override fun onEPBStateChanged(state: Int) {
            super.onEPBStateChanged(state)
            if (status.epb == state) return
            status = status.copy(epb = state)
            publish(status)
        }

        override fun onGearboxAutoModeTypeChanged(type: Int) {
            super.onGearboxAutoModeTypeChanged(type)
            if (status.gearboxAutoMode == type) return
            status = status.copy(gearboxAutoMode = type)
            publish(status)
        }

        override fun onGearboxManualModeLevelChanged(level: Int) {
            super.onGearboxManualModeLevelChanged(level)
            if (status.gearboxManualLevel == level) return
            status = status.copy(gearboxManualLevel = level)
            publish(status)
        }

    }
    private val PedalListener = object  : VehicleManager.PedalListener() {
        override fun onAccelerateDeepnessChanged(deepness: Int) {
            super.onAccelerateDeepnessChanged(deepness)
            if (status.accelerateDeepness == deepness) return
            status = status.copy(accelerateDeepness = deepness)
            publish(status)
        }

        override fun onBrakeDeepnessChanged(deepness: Int) {
            super.onBrakeDeepnessChanged(deepness)
            if (status.brakeDeepness == deepness) return
            status = status.copy(brakeDeepness = deepness)
            publish(status)
        }


    }
    private val DataEventListener = object : VehicleManager.DataEventListener() {
        override fun onTurnLightFlashStateChanged(state: Int) {
            super.onTurnLightFlashStateChanged(state)
            // The state argument is not used; both turn-light values are reread from the manager.
            // When both differ they go into one copy, so a single change produces one publish and
            // not two.
            val light4 = manager.dataEvents.light4
            val light5 = manager.dataEvents.light5
            if (status.lightFour != light4 && status.lightFive != light5) {
                status = status.copy(lightFour = light4, lightFive = light5)
                publish(status)
            } else if (status.lightFour != light4) {
                status = status.copy(lightFour = light4)
                publish(status)
            } else if (status.lightFive != light5) {
                status = status.copy(lightFive = light5)
                publish(status)
            }
        }

        override fun onDataEventChanged(event: Int, value: BYDAutoEventValue?) {
            super.onDataEventChanged(event, value)
            // Only this one event code is handled. The value argument is ignored, and dataEvent is
            // reread from the manager.
            if (event == 950009872) {
                val dataEvent = manager.dataEvents.dataEvent
                if (status.dataEvent == dataEvent) return
                status = status.copy(dataEvent = dataEvent)
                publish(status)
            }
        }

        override fun onLightOff(light: Int) {
            super.onLightOff(light)
            // Light numbers 1 to 5 map to lightOne through lightFive, with off stored as 0 and on
            // as 1 in onLightOn. Other numbers change nothing.
            when (light) {
                1 -> {
                    if (status.lightOne == 0) return
                    status = status.copy(lightOne = 0)
                    publish(status)
                }
                2 -> {
                    if (status.lightTwo == 0) return
                    status = status.copy(lightTwo = 0)
                    publish(status)
                }
                3 -> {
                    if (status.lightThree == 0) return
                    status = status.copy(lightThree = 0)
                    publish(status)
                }
                4 -> {
                    if (status.lightFour == 0) return
                    status = status.copy(lightFour = 0)
                    publish(status)
                }
                5 -> {
                    if (status.lightFive == 0) return
                    status = status.copy(lightFive = 0)
                    publish(status)
                }
            }
        }

        override fun onLightOn(light: Int) {
            super.onLightOn(light)
            when (light) {
                1 -> {
                    if (status.lightOne == 1) return
                    status = status.copy(lightOne = 1)
                    publish(status)
                }
                2 -> {
                    if (status.lightTwo == 1) return
                    status = status.copy(lightTwo = 1)
                    publish(status)
                }
                3 -> {
                    if (status.lightThree == 1) return
                    status = status.copy(lightThree = 1)
                    publish(status)
                }
                4 -> {
                    if (status.lightFour == 1) return
                    status = status.copy(lightFour = 1)
                    publish(status)
                }
                5 -> {
                    if (status.lightFive == 1) return
                    status = status.copy(lightFive = 1)
                    publish(status)
                }
            }
        }
    }
    private val PowerListener = object : VehicleManager.PowerListener() {
        override fun onPowerCtlStatusChanged(type: Int, state: Int) {
            super.onPowerCtlStatusChanged(type, state)
            // Only one control type with state 0 sends the broadcast. Power events never touch
            // status and never publish.
            when (type) {
                -1728053193 -> {
                    when (state) {
                        0 -> {
                            appContext.sendBroadcast(Intent("escort.service.device.shutdown.log"))
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the complete snapshot by reading every tracked property from the manager. It runs
     * once in init and again on each register, so a later session starts from current values.
     */
    private fun getStatus()  = VehicleStatusData.Status(
        safetyBelt = manager.safetyBelt.beltState,
        epb = manager.drivetrain.epb,
        gear = manager.drivetrain.gearPosition,
        gearboxAutoMode = manager.drivetrain.gearboxAutoMode,
        gearboxManualLevel = manager.drivetrain.gearboxManualLevel,
        parkBrake = manager.drivetrain.parkBrake,
        accelerateDeepness = manager.pedal.accelerateDeepness,
        brakeDeepness = manager.pedal.brakeDeepness,
        lightFour = manager.dataEvents.light4,
        lightFive = manager.dataEvents.light5,
        lightThree = manager.dataEvents.light3,
        lightTwo = manager.dataEvents.light2,
        dataEvent = manager.dataEvents.dataEvent,
        lightOne = manager.dataEvents.light1
    )

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private fun publish(status: VehicleStatusData.Status) {
        Logger.log(TAG, "onEvent: $status")
        // Listeners receive the result of parsing the serialized status.
        val serialize = StatusSerializer.serialize(status)
        val parse = VehicleStatusData.parse(serialize)
        for (listener in listeners) {
            try {
                // A RemoteException from one listener is logged and the loop continues. The
                // failing listener stays in the list.
                listener.onStatusChanged(parse)
            } catch (e: RemoteException) {
                Logger.log(TAG, "onStatusChanged failed: $e")
            }
        }
        // Keeps the cache equal to the value just published, whichever caller supplied it.
        this.status = status
    }
    private fun register() {
        if (registered.get())
            return
        Logger.log(TAG, "start register")
        // The listeners are hooked before the snapshot is read, so a change during registration
        // can still arrive through a callback. The flag is set last, so isConnected stays false
        // throughout this block.
        manager.safetyBelt.registerListener(SafetyBeltListener)
        manager.drivetrain.registerListener(DrivetrainListener)
        manager.pedal.registerListener(PedalListener)
        manager.dataEvents.registerListener(DataEventListener)
        manager.power.registerListener(PowerListener)
        Logger.log(TAG, "end register")
        status = getStatus()
        publish(status)
        registered.set(true)
    }
    private fun unregister() {
        // The cached status is left as it was. The next register replaces it with a fresh
        // getStatus read.
        if (!registered.get()) return
        Logger.log(TAG, "start unregister")
        manager.safetyBelt.unregisterListener(SafetyBeltListener)
        manager.drivetrain.unregisterListener(DrivetrainListener)
        manager.pedal.unregisterListener(PedalListener)
        manager.dataEvents.unregisterListener(DataEventListener)
        manager.power.unregisterListener(PowerListener)
        Logger.log(TAG, "end unregister")
        registered.set(false)
    }
    init {
        Logger.log(TAG, "start init")
        // The status must be assigned before the binder is exposed below, because callbacks and
        // publish read it.
        status = getStatus()
        // The binder is registered under the package string with TAG as its name, then handed to
        // VehicleServiceInternal.
        registerService("com.pelreza.escort_auto", TAG, binder)
        VehicleServiceInternal.attach(binder)
        Logger.log(TAG, "end init")
    }

}
