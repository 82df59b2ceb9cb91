package app.data

import com.google.gson.annotations.SerializedName

/**
 * 高德端采识别开关
 */
data class SymevoSwitch(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("state") private val state: Int
) : SwitchEntity() {
    /**
     * Enabled only when state is 1.
     */
    override val isEnabled: Boolean
        get() = state == 1
}
