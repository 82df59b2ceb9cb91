package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * Wraps a single string payload; its format is not checked here.
 */
data class DevicePropertiesReq(
    @c_2("data")
    val data: String,
)
