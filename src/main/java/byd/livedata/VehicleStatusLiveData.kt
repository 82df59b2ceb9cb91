/*
 * Bridges vehicle status updates into a LiveData of VehicleStatusData.Result. Registration follows
 * the observer lifecycle: onActive finds a context and registers vehicleListener, and onInactive
 * unregisters it. The listener parses each update's JSON result with Gson and publishes it
 * directly on the main thread or by postValue from other threads. AccessChecker decides the
 * source. Allowed callers register with VehicleStatusManager and keep the config for
 * unregistering; others attach to VehicleServiceInternal.
 */
package byd.livedata

import access.AccessChecker
import android.content.Context
import androidx.lifecycle.LiveData
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import app.core.AppContextHolder
import app.core.GsonHelper
import log.Logger2
import app.permission.PermissionHelper
import app.sdk.MainThreadChecker
import app.storage.ProcessContext
import app.vehiclestatus.VehicleServiceInternal
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusManager

object VehicleStatusLiveData : LiveData<VehicleStatusData.Result>() {

    private const val TAG = "VehStatusLiveData"

    /**
     * Config of the last successful VehicleStatusManager registration; unregister needs it and
     * then clears it.
     */
    private var vehicleService: VehicleStatusManager.RegisterConfig? = null

    private val vehicleListener = object : VehicleStatusListener.VehicleStatusListenerStub() {
        override fun onStatusChanged(data: VehicleStatusData?) {
            // Updates without data, without a result, or with JSON that does not parse are dropped
            // without a log.
            data ?: return
            val result = data.result ?: return
            val vehicleStatus =
                GsonHelper.fromJson(result, VehicleStatusData.Result::class.java) ?: return
            postVehicleStatus(vehicleStatus)
        }

        // Disconnects and errors keep the last published status.
        override fun onDisconnected() = Unit

        override fun onError() = Unit
    }

    override fun onActive() {
        super.onActive()
        val context = findContext()

        if (context == null) {
            Logger2.warn(TAG, "context is null", null)
            return
        }

        register(context)
    }

    override fun onInactive() {
        super.onInactive()
        val context = findContext()

        if (context == null) {
            Logger2.warn(TAG, "context is null", null)
            return
        }

        unregister(context)
    }

    /**
     * Falls back to ProcessContext when AppContextHolder fails, and returns null only if both
     * fail.
     */
    fun findContext(): Context? {
        return runCatching {
            AppContextHolder.getContext()
        }.getOrNull() ?: runCatching {
            ProcessContext.context
        }.getOrNull()
    }

    fun postVehicleStatus(status: VehicleStatusData.Result) {
        if (MainThreadChecker.isMainThread()) {
            value = status
        } else {
            postValue(status)
        }
    }

    private fun registerSystemService(context: Context) {
        // 缺少权限时不注册
        val permissions = PermissionHelper.getMissingPermissions(context)
        // Registration is skipped when any permission is missing, so vehicleService stays null and
        // this source sends no updates.
        if (permissions.isEmpty()) {
            try {
                Logger2.debug(TAG, "BYDSystemVehicleService register called.", null)
                val config = VehicleStatusManager.RegisterConfig.systemService()
                VehicleStatusManager.registerListener(config, vehicleListener)
                // Stored only after registerListener returns without throwing.
                vehicleService = config
            } catch (e: Exception) {
                Logger2.error(TAG, "BYDSystemVehicleService register fail.", e)
            }
        }
    }

    private fun registerThirdPartyService() {
        try {
            Logger2.debug(TAG, "BYDThirdPartyVehicleService register called.", null)
            val config = VehicleStatusManager.RegisterConfig.thirdPartyService()
            VehicleStatusManager.registerListener(config, vehicleListener)
            vehicleService = config
        } catch (e: Exception) {
            Logger2.error(TAG, "BYDThirdPartyVehicleService register fail.", e)
        }
    }

    private fun register(context: Context) {

        if (AccessChecker.isAllowed(context)) {
            // With the fixed brand string in DeviceEnvironment, isSystemApp is false, so this
            // takes the third-party path.
            if (DeviceEnvironment.isSystemApp()) {
                // 系统应用需要先检查权限
                registerSystemService(context)
            } else {
                registerThirdPartyService()
            }
        } else {
            VehicleServiceInternal.addListener(vehicleListener)
        }
    }

    private fun unregister(context: Context) {
        // AccessChecker is asked again here, so the listener is removed only if this branch
        // matches the one register took.
        if (AccessChecker.isAllowed(context)) {
            runCatching {
                Logger2.debug(TAG, "config[$vehicleService],listener[$vehicleListener]", null)
                // runCatching is inline, so this return leaves unregister itself and skips
                // clearing vehicleService when no config was stored.
                val config = vehicleService ?: return
                VehicleStatusManager.unregisterListener(config, vehicleListener)
            }
            // Cleared even if unregistering threw, so the next onActive starts with no stored
            // config.
            vehicleService = null
        } else {
            VehicleServiceInternal.removeListener(vehicleListener)
        }
    }
}
