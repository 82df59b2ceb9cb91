package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * Carries a single address string, tagged with the name "ip".
 */
data class ServerPathReportReq(
    @c_2("ip")
    val ip: String
)
