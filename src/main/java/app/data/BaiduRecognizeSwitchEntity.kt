package app.data

import xb.c_2

/**
 * 百度算法开关
 */
data class BaiduRecognizeSwitchEntity(
    @c_2("deviceId") private val deviceId: String,
    @c_2("state") private val state: Int,
    @c_2("imgLimit") val imgLimit: Int,
    @c_2("timeLimit") val timeLimit: Int
) : SwitchEntity() {
    companion object

    /**
     * Enabled only when state is 1. imgLimit and timeLimit are carried as received.
     */
    override val isEnabled: Boolean
        get() = state == 1
}
