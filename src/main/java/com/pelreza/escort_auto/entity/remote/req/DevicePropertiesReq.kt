/*
 * Wraps a single string, which Gson serializes under the data key.
 */
package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

data class DevicePropertiesReq(
    @SerializedName("data")
    val data: String,
)
