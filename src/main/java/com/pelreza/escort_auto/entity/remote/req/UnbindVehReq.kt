package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

// 解绑车辆参数
data class UnbindVehReq(
    @SerializedName("authId")
    val authId: String // 绑定ID
)
