/*
 * Keeps the current log-assistance compat switches as LiveData: the value starts from AppConfig
 * and is then replaced by each LogAssistanceData that arrives in a broadcast with ACTION.
 * sendLogAssistanceBroadcast puts the data into the EXTRA_DATA extra. The private receiver,
 * registered through onActive or reRegisterReceiver, reads that extra back and sets it as the new
 * value, so sender and receiver must agree on both constants.
 */
package com.pelreza.lib_vehiclestatus.service.observers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.LiveData
import android.ext.registerReceiverCompat
import app.config.AppConfig
import app.core.AppContextHolder
import java.io.Serializable
import log.logd

internal object LogAssistanceStatusLiveData : LiveData<LogAssistanceStatusLiveData.LogAssistanceData>() {
    private val logAssistanceStatusReceiver = LogAssistanceStatusReceiver()

    /**
     * Seeding value here means the first observer gets the configured switches at once, without
     * waiting for a broadcast.
     */
    init {
        val appConfig = AppConfig
        value = LogAssistanceData(
            vehicleStatusCompatSwitch = appConfig.adbVehicleStatusCompatSwitch,
            shutdownCompatSwitch = appConfig.adbShutDownCompatSwitch
        )
    }

    /**
     * Registered when the first observer arrives and kept when observers leave, so broadcasts keep
     * updating value.
     */
    override fun onActive() {
        super.onActive()
        reRegisterReceiver()
    }

    // Drops any earlier registration before registering the receiver again; failures are ignored.
    fun reRegisterReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not yet
        // registered, as on the first call, and runCatching swallows it.
        runCatching {
            AppContextHolder.getContext().unregisterReceiver(logAssistanceStatusReceiver)
        }
        runCatching {
            AppContextHolder.getContext().registerReceiverCompat(
                logAssistanceStatusReceiver,
                IntentFilter(ACTION)
            )
        }
    }

    /**
     * The intent names no package or component, so it reaches every receiver registered for
     * ACTION, including this object's own receiver.
     */
    internal fun sendLogAssistanceBroadcast(context: Context, logAssistanceData: LogAssistanceData) {
        val intent = Intent(ACTION)
        intent.putExtra(EXTRA_DATA, logAssistanceData)
        context.sendBroadcast(intent)
    }

    data class LogAssistanceData(
        val vehicleStatusCompatSwitch: Boolean? = null,
        val shutdownCompatSwitch: Boolean? = null
    ) : Serializable {

        /**
         * Computed once at construction, and a null switch counts as off: (null, true) gives true,
         * while (null, null) and (false, null) give false.
         */
        val compatEnabled: Boolean = vehicleStatusCompatSwitch == true || shutdownCompatSwitch == true
    }

    private class LogAssistanceStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            logd(TAG, "logAssistanceStatusReceiver action: ${intent?.action}", null)
            if (intent?.action == ACTION) {
                // From API 33 the typed lookup is used; older versions cast with as?, so a missing
                // or wrongly typed extra yields null on both paths.
                val newSwitch = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        intent.getSerializableExtra(EXTRA_DATA, LogAssistanceData::class.java)
                    }
                    else -> {
                        intent.getSerializableExtra(EXTRA_DATA) as? LogAssistanceData
                    }
                }
                logd(TAG, "logAssistanceStatusReceiver switch: $newSwitch", null)
                // A null newSwitch is published as it is, so observers must accept a null value.
                LogAssistanceStatusLiveData.value = newSwitch
            }
        }
    }

    private const val ACTION = "escort.log.assistance.status.changed"
    private const val EXTRA_DATA = "extra.log.assistance.data"

    private const val TAG = "LogAssistanceStatusLD"
}
