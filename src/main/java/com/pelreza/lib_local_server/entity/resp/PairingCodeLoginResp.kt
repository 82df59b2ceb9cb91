/*
 * Carries the car id and token returned from a pairing-code login, under the JSON keys carId and
 * token.
 */
package com.pelreza.lib_local_server.entity.resp

import com.google.gson.annotations.SerializedName

data class PairingCodeLoginResp(
    @SerializedName("carId")
    val carId: String,
    @SerializedName("token")
    val token: String
)
