/*
 * Gson network-state report with a timestamp, where the one-argument constructor stamps the
 * current time in milliseconds.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class ReportNetworkState(
    @SerializedName("time")
    val time: Long,
    @SerializedName("state")
    val state: String = ""
) {
    constructor(state: String) : this(System.currentTimeMillis(), state)
}
