/*
 * Gson-mapped per-device switch for AMap GPS reporting.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class AMapGpsReportSwitchEntity(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("state") val state: Int
) {
    /**
     * Only state 1 reads as open.
     */
    val open: Boolean get() = state == 1
}
