/*
 * Holds one integer battery limit, which Gson serializes under the batteryLimit key.
 */
package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

data class BatteryStateReq(
    @SerializedName("batteryLimit")
    val batteryLimit: Int,
)
