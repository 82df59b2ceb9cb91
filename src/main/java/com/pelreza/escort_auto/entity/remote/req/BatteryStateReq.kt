package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * Carries a single battery limit value; no range is enforced here.
 */
data class BatteryStateReq(
    @c_2("batteryLimit")
    val batteryLimit: Int,
)
