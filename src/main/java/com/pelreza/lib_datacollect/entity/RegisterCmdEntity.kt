/*
 * Gson payload carrying a device id and a data type, where the type is written under the JSON key
 * wholeData as 1 (full) or 2 (dynamic).
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class RegisterCmdEntity(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("wholeData")
    val dataType: Int
) {
    companion object {
        const val DATA_TYPE_FULL = 1
        const val DATA_TYPE_DYNAMIC = 2
    }
}
