/*
 * Gson-mapped response holding the single authId string from JSON.
 */
package com.pelreza.escort_auto.entity.remote.resp

import com.google.gson.annotations.SerializedName

data class AuthIdResp(
    @SerializedName("authId")
    val authId: String
)
