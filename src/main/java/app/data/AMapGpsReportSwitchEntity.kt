package app.data

import xb.c_2

/**
 * GPS实时回传开关
 */
data class AMapGpsReportSwitchEntity(
    @c_2("deviceId") val deviceId: String,
    @c_2("state") private val state: Int
) {
    /**
     * Only state 1 counts as enabled; 0 or any other value means off.
     */
    val isEnabled: Boolean
        get() = state == 1
}
