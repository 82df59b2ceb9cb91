package com.pelreza.escort_auto.entity.remote.resp

import xb.c_2

/**
 * Wraps a single non-null authId string; no other fields are read.
 */
data class AuthIdResp(
    @c_2("authId")
    val authId: String
)
