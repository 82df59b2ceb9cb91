package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * @description 服务器宕机上报请求
 */
data class ReportServerDownReq(
    @c_2("authId")
    val authId: String,
)
