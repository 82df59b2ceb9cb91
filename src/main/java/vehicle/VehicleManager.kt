/*
 * Wraps five car device objects, obtained at construction, behind inner groups that read values on
 * demand and forward listener registration. Each getter queries its device at call time, so
 * nothing is cached and every read gives the device's current answer. The listener base classes
 * are open, so callers subclass them and override only the callbacks they need.
 */
package vehicle

import android.content.Context
import android.hardware.bydauto.BYDAutoEventValue
import android.hardware.bydauto.gearbox.AbsBYDAutoGearboxListener
import android.hardware.bydauto.gearbox.BYDAutoGearboxDevice
import android.hardware.bydauto.light.AbsBYDAutoLightListener
import android.hardware.bydauto.light.BYDAutoLightDevice
import android.hardware.bydauto.power.AbsBYDAutoPowerListener
import android.hardware.bydauto.power.BYDAutoPowerDevice
import android.hardware.bydauto.safetybelt.AbsBYDAutoSafetyBeltListener
import android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice
import android.hardware.bydauto.speed.AbsBYDAutoSpeedListener
import android.hardware.bydauto.speed.BYDAutoSpeedDevice
import app.carinfo2.BydVehicleData

/**
 * The privileged process's view of the car: the BYD car devices grouped as VehicleService reads them
 * (belt, drivetrain, pedals, lights and data events, power), each with its readings and listeners.
 */
class VehicleManager(context: Context) {

    /**
     * Named subclasses of the device listener bases, so each group's register methods accept only
     * its own kind of listener.
     */
    open class SafetyBeltListener : AbsBYDAutoSafetyBeltListener()

    open class DrivetrainListener : AbsBYDAutoGearboxListener()

    open class PedalListener : AbsBYDAutoSpeedListener()

    /** Lights by type (1 to 5) and the car's data events; the head unit reports turn-light flashing here too. */
    open class DataEventListener : AbsBYDAutoLightListener() {
        /**
         * Empty bodies let a subclass override only the events it needs; nothing in this class
         * calls them.
         */
        open fun onTurnLightFlashStateChanged(state: Int) {}

        open fun onDataEventChanged(event: Int, value: BYDAutoEventValue?) {}
    }

    open class PowerListener : AbsBYDAutoPowerListener()

    /**
     * The groups are inner classes so they can reach the private device fields below; those fields
     * are initialised before the group properties, so a group never sees an unset device.
     */
    inner class SafetyBelt {
        val beltState: Int get() = belt.getSafetyBeltStatus(1)
        fun registerListener(l: SafetyBeltListener) = belt.registerListener(l)
        fun unregisterListener(l: SafetyBeltListener) = belt.unregisterListener(l)
    }

    inner class Drivetrain {
        val epb: Int get() = gearbox.epbState
        val gearPosition: Int get() = gearbox.gearboxType
        val gearboxAutoMode: Int get() = gearbox.gearboxAutoModeType
        val gearboxManualLevel: Int get() = gearbox.gearboxManualModeLevel
        val parkBrake: Int get() = gearbox.parkBrakeSwitch
        fun registerListener(l: DrivetrainListener) = gearbox.registerListener(l)
        fun unregisterListener(l: DrivetrainListener) = gearbox.unregisterListener(l)
    }

    inner class Pedal {
        val accelerateDeepness: Int get() = speed.accelerateDeepness
        val brakeDeepness: Int get() = speed.brakeDeepness
        fun registerListener(l: PedalListener) = speed.registerListener(l)
        fun unregisterListener(l: PedalListener) = speed.unregisterListener(l)
    }

    inner class DataEvents {
        /**
         * light1 to light5 differ only in the type number passed to the light device.
         */
        val light1: Int get() = light.getLightStatus(1)
        val light2: Int get() = light.getLightStatus(2)
        val light3: Int get() = light.getLightStatus(3)
        val light4: Int get() = light.getLightStatus(4)
        val light5: Int get() = light.getLightStatus(5)
        /**
         * Read through the vehicle-data helper rather than the light device, unlike the rest of
         * this group; listeners registered here still go to the light device.
         */
        val dataEvent: Int get() = BydVehicleData.readInt(1004, DATA_EVENT)
        fun registerListener(l: DataEventListener) = light.registerListener(l)
        fun unregisterListener(l: DataEventListener) = light.unregisterListener(l)
    }

    inner class Power {
        fun registerListener(l: PowerListener) = powerDevice.registerListener(l)
        fun unregisterListener(l: PowerListener) = powerDevice.unregisterListener(l)
    }

    /**
     * Fetched once when the manager is built, and every group forwards to these same objects; a
     * listener must be unregistered through the group it was registered with.
     */
    private val belt = BYDAutoSafetyBeltDevice.getInstance(context)
    private val gearbox = BYDAutoGearboxDevice.getInstance(context)
    private val speed = BYDAutoSpeedDevice.getInstance(context)
    private val light = BYDAutoLightDevice.getInstance(context)
    private val powerDevice = BYDAutoPowerDevice.getInstance(context)

    val safetyBelt = SafetyBelt()
    val drivetrain = Drivetrain()
    val pedal = Pedal()
    val dataEvents = DataEvents()
    val power = Power()

    companion object {
        /** The data event VehicleService follows. */
        const val DATA_EVENT = 950009872
    }
}
