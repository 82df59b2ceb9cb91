/*
 * Stops camera recording when a broadcast with the device power-off action arrives.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelreza.escort_auto.service.CameraRecordService
import log.Logger2

class DeviceShutdownReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "DeviceShutdownReceiver"
        private const val SERVICE_DEVICE_POWER_OFF = "escort.service.device.power.off"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Every broadcast is logged before filtering, including one with no intent, which logs a
        // null action.
        Logger2.info(TAG, "onReceive action[${intent?.action}]", null)
        // Stopping the service needs a context, so a null context skips the stop even when the
        // action matches.
        if (intent?.action == SERVICE_DEVICE_POWER_OFF && context != null) {
            CameraRecordService.stop(context)
        }
    }
}
