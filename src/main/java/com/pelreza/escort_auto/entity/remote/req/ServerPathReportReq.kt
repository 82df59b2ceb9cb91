/*
 * Gson request body that carries one ip string under JSON key ip.
 */
package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

data class ServerPathReportReq(
    @SerializedName("ip")
    val ip: String
)
