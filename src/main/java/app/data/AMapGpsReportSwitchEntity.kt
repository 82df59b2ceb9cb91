/*
 * Gson-mapped GPS report switch for a device; isEnabled is true only when state equals exactly 1.
 */
package app.data

import com.google.gson.annotations.SerializedName

/**
 * GPS实时回传开关
 */
data class AMapGpsReportSwitchEntity(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("state") private val state: Int
) {
    val isEnabled: Boolean
        get() = state == 1
}
