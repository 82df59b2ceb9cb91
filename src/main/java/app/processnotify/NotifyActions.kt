/*
 * Builds the messages sent to the other process through ProcessNotificationAgent, putting values
 * in a Bundle under fixed keys.
 */
package app.processnotify

import android.os.Bundle
import app.camera3.DeviceInfoLiveData
import text.StringUtils

internal object NotifyActions {

    fun sendDeviceId(deviceId: String?) {
        // A null argument falls back to the current device id, and when neither gives a non-empty
        // id nothing is sent.
        val targetDeviceId = deviceId ?: DeviceInfoLiveData.getDeviceId()
        if (targetDeviceId == null || StringUtils.isEmpty(targetDeviceId)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("key.device.id", targetDeviceId)
        ProcessNotificationAgent.sendNotification("device.id.changed", bundle)
    }

    fun refreshFilePermission() {
        ProcessNotificationAgent.sendNotification("action.refresh.file.permission")
    }

    fun sendState(action: String, state: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("key.state", state)
        ProcessNotificationAgent.sendNotification(action, bundle)
    }
}
