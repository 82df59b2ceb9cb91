package com.pelreza.lib_local_server.entity.resp

import h6.c_2

/**
 * Pairs a media type code with its count.
 */
data class MediaCountResp(
    @c_2("type")
    val type: Int,
    @c_2("count")
    val count: Long
)
