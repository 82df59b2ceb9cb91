package com.pelreza.escort_auto.entity.remote.req.device

import com.google.gson.annotations.SerializedName

/**
 * 车型选项上报
 */
data class DeviceTypeReq(
    @SerializedName("deviceType")
    val deviceType: Int,
)
