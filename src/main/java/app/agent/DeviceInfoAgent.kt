/*
 * Keeps the device id for the process and starts a device login when none is stored. At startup it
 * reads the persisted id: a blank one posts a login to the main looper at once, and a valid one is
 * passed to setDeviceId. setDeviceId spreads a non-blank id to the live data, the process config,
 * the notify channel and the persisted config. A blank id schedules another login in 30 seconds.
 * Every path goes through cancelPending first, so at most one delayed login or login subscription
 * is pending.
 */
package app.agent

import android.os.Handler
import android.os.Looper
import app.camera3.DeviceInfoLiveData
import app.carinfo.CarInfoHelper
import app.config.AppConfig
import app.processnotify.NotifyActions
import io.reactivex.disposables.Disposable
import log.Logger2
import network.DeviceLoginRepository
import vehicle.settings.ProcessConfig

object DeviceInfoAgent {

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    val handler: Handler
        get() = mainHandler
    private var deviceId: String? = null
    private var pendingSubscription: Disposable? = null

    init {
        val id = AppConfig.deviceId

        if (id.isNullOrBlank()) {
            scheduleStart(0)
            Logger2.info("DeviceInfoAgent","init :device is empty, try to login")
        } else {
            setDeviceId(id)

            Logger2.info("DeviceInfoAgent","init :device is valid")
        }
    }

    /**
     * Once a non-blank id has been stored in the field, a later blank id does not clear it, so the
     * retry posted below returns early in scheduleStart.
     */
    fun setDeviceId(deviceId: String?) {
        if (deviceId.isNullOrBlank()) {
            Logger2.info("DeviceInfoAgent","device is invalid")
        } else {
            Logger2.info("DeviceInfoAgent","device is valid")
        }
        cancelPending()
        DeviceInfoLiveData.updateDeviceId(deviceId)
        ProcessConfig.deviceId = deviceId ?: ""
        if (!deviceId.isNullOrBlank()) {
            NotifyActions.sendDeviceId(deviceId)
            this.deviceId = deviceId
            if (AppConfig.deviceId != deviceId) AppConfig.deviceId = deviceId
            // touches the object so that it gets initialized
            CarInfoHelper
        } else {
            scheduleStart(30000)
        }
    }

    /**
     * Cancels first so repeated calls replace the pending login rather than stacking them. It does
     * nothing while a non-blank id is held.
     */
    fun scheduleStart(delay: Long) {
        cancelPending()
        if (!deviceId.isNullOrBlank()) return
        handler.postDelayed({
            startSync()
        }, delay)
    }

    /**
     * removeCallbacksAndMessages(null) drops every runnable posted through this Handler instance,
     * including a pending retry.
     */
    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
        pendingSubscription?.dispose()
        pendingSubscription = null
    }

    fun startSync() {
        // A failed login has already scheduled its retry (setDeviceId(null)); it is only logged here.
        pendingSubscription = DeviceLoginRepository().loginDevice()
            .subscribe({}, { Logger2.warn("DeviceInfoAgent", "login failed", it) })
    }
}
