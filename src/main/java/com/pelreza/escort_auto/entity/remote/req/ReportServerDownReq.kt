package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

/**
 * @description 服务器宕机上报请求
 */
data class ReportServerDownReq(
    @SerializedName("authId")
    val authId: String,
)
