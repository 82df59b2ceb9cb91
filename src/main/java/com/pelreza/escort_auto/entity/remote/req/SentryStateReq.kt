/*
 * Sentry mode request that sends a state and a level. The companion constants give the level
 * values 1 to 3.
 */
package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

data class SentryStateReq(
    /** 哨兵模式状态 */
    @SerializedName("state")
    val state: Int,

    /** 哨兵模式档位: 1-低 2-中 3-高 */
    @SerializedName("level")
    val level: Int,
) {
    companion object {
        const val LEVEL_LOW = 1
        const val LEVEL_MID = 2
        const val LEVEL_HIGH = 3
    }
}
