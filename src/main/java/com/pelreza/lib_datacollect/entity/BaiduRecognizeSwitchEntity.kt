/*
 * Gson-mapped per-device switch for Baidu recognition, with image and time limits.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class BaiduRecognizeSwitchEntity(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("state") val state: Int,
    @SerializedName("imgLimit") val imgLimit: Int,
    @SerializedName("timeLimit") val timeLimit: Int
) {
    /**
     * Only state 1 counts as open.
     */
    val isOpen: Boolean get() = state == 1
}
