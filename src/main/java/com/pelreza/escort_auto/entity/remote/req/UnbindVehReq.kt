package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

// 解绑车辆参数
data class UnbindVehReq(
    @c_2("authId")
    val authId: String // 绑定ID
)
