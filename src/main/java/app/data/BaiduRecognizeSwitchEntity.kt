/*
 * Baidu recognition switch parsed by Gson; imgLimit and timeLimit are public, while deviceId and
 * state stay private.
 */
package app.data

import com.google.gson.annotations.SerializedName

/**
 * 百度算法开关
 */
data class BaiduRecognizeSwitchEntity(
    @SerializedName("deviceId") private val deviceId: String,
    @SerializedName("state") private val state: Int,
    @SerializedName("imgLimit") val imgLimit: Int,
    @SerializedName("timeLimit") val timeLimit: Int
) : SwitchEntity() {
    companion object {}

    /**
     * Overrides the base default of false, so the switch is on only when state equals 1.
     */
    override val isEnabled: Boolean
        get() = state == 1
}
