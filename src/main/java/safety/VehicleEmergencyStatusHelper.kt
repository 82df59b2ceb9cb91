/*
 * Forwards two vehicle status callbacks to a LockTrigger while registered with
 * VehicleStatusManager. start and stop toggle the registration, and status data updates are
 * ignored.
 */
package safety

import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import log.Logger2
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusManager

internal class VehicleEmergencyStatusHelper {
    private val callback = StatusListener()

    private var listener: LockTrigger? = null

    private var registered = false

    internal inner class StatusListener : VehicleStatusListener.VehicleStatusListenerStub() {
        /**
         * This callback and onError both call the current listener's trigger. After stop the
         * listener is null, so the call is skipped.
         */
        override fun onDisconnected() {    // 安全气囊状态改变
            Logger2.debug("VehicleEmergencyStatusHelper", "onAirbagStatusChanged", null)
            this@VehicleEmergencyStatusHelper.listener?.trigger()
        }

        override fun onError() {           // 紧急制动状态改变
            Logger2.debug("VehicleEmergencyStatusHelper", "onAEBStatusChanged", null)
            this@VehicleEmergencyStatusHelper.listener?.trigger()
        }

        override fun onStatusChanged(
            status: VehicleStatusData
        ) {     // not supported now
        }
    }

    private fun register() {
        VehicleStatusManager.registerListener(VehicleStatusManager.RegisterConfig.thirdPartyService(), callback)
        registered = true
    }

    /**
     * The listener is replaced even when already registered, so the latest caller gets triggers,
     * and the flag prevents registering the callback twice.
     */
    fun start(listener: LockTrigger) {
        this.listener = listener
        if (this.registered) return
        register()
    }

    private fun unregister() {
        VehicleStatusManager.unregisterListener(VehicleStatusManager.RegisterConfig.thirdPartyService(), callback)
        registered = false
    }

    fun stop() {
        listener = null
        if (!this.registered) return
        unregister()
    }

    companion object
}
