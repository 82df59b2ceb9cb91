package com.pelreza.escort_auto.entity.remote.resp.live

import xb.c_2

/**
 * url may be null, so callers must check it before downloading.
 */
data class ClassifyModelVerResp(
    @c_2("id")
    val id: Int,
    @c_2("downloadUrl")
    val url: String?
)
