/*
 * Turns the two night-mode alarm broadcasts into an observable Boolean. The receiver is registered
 * when the first observer becomes active and unregistered when the last one leaves, so broadcasts
 * arriving with no active observer are not seen. Each received action first updates
 * CameraConfigLiveData as a non-user change and then publishes the new state.
 */
package app.camera3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import app.core.AppContextHolder
import android.ext.registerReceiverCompat
import log.Logger2

internal object NightModeLiveData : LiveData<Boolean>() {
    private const val TAG = "NightModeChangeReceiver"
    private const val ACTION_OPEN_NIGHT_MODE = "broadcast.action.alarm.open.night.mode"
    private const val ACTION_STOP_NIGHT_MODE = "broadcast.action.alarm.stop.night.mode"
    /**
     * Resolved on every access, so AppContextHolder.setContext must have run before the first
     * observer becomes active, or getContext throws.
     */
    private val context: Context
        get() = AppContextHolder.getContext()
    private var receiver: NightModeReceiver? = null

    override fun onActive() {
        super.onActive()
        receiver = NightModeReceiver()
        context.registerReceiverCompat(receiver!!, IntentFilter(ACTION_OPEN_NIGHT_MODE))
        context.registerReceiverCompat(receiver!!, IntentFilter(ACTION_STOP_NIGHT_MODE))
        Logger2.debug(TAG, "registered", null)
    }

    override fun onInactive() {
        super.onInactive()
        receiver?.let {
            context.unregisterReceiver(it)
        }
        Logger2.debug(TAG, "unregistered", null)
    }

    private class NightModeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger2.debug(TAG, "alarm received : " + intent?.action, null)
            // Actions other than the two filtered ones leave both values unchanged.
            when (intent?.action) {
                ACTION_OPEN_NIGHT_MODE -> {
                    val nightModeOn = true
                    CameraConfigLiveData.setNightMode(nightModeOn, fromUser = false)
                    NightModeLiveData.value = nightModeOn
                }
                ACTION_STOP_NIGHT_MODE -> {
                    val nightModeOn = false
                    CameraConfigLiveData.setNightMode(nightModeOn, fromUser = false)
                    NightModeLiveData.value = nightModeOn
                }
            }
        }
    }
}
