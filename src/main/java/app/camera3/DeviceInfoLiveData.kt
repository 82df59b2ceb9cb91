/*
 * Exposes the device id as LiveData, falling back to AppConfig's stored id while none is set.
 */
package app.camera3

import androidx.lifecycle.LiveData
import app.config.AppConfig
import app.sdk.MainThreadChecker
import log.Logger2

object DeviceInfoLiveData : LiveData<String?>() {

    fun getDeviceId(): String {
        return value ?: run {
            Logger2.warn(
                "DeviceInfoLiveData",
                "value is null, get from sp",
                null
            )
            AppConfig.deviceId
        }
    }

    fun updateDeviceId(deviceId: String?) {
        if (MainThreadChecker.isMainThread()) {
            value = deviceId
        } else {
            // Posted values arrive later, so getDeviceId may briefly return the old id.
            postValue(deviceId)
        }
    }
}
