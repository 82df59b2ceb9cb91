package com.pelreza.lib_local_server.entity.resp

import h6.c_2

/**
 * Returned after a pairing-code login, carrying the car id and its token.
 */
data class PairingCodeLoginResp(
    @c_2("carId")
    val carId: String,
    @c_2("token")
    val token: String
)
