/*
 * Each read of deviceInfo sends a fresh request through the live API and returns a Single that
 * emits the parsed settings. instance is a lazily created shared repository.
 */
package apiclient

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import network.ApiProvider

/**
 * The device's sentry alarm settings on the cloud (the live service): whether alarms are wanted and how often.
 */
class DeviceInfoRepository {

    /**
     * state 1: alarms on; interval: minutes between two alarms.
     */
    class DeviceInfo(
        @SerializedName("state")
        val state: Int,
        @SerializedName("interval")
        val interval: Int
    )

    val deviceInfo: Single<DeviceInfo>
        get() = ApiProvider.liveApi.getDeviceInfo()

    companion object {
        val instance by lazy { DeviceInfoRepository() }
    }
}
