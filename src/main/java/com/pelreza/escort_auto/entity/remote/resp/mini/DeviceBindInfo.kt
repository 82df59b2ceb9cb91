package com.pelreza.escort_auto.entity.remote.resp.mini

import java.io.Serializable
import xb.c_2

/**
 * Every field is nullable with a default, so an absent value reads as empty or zero.
 */
data class DeviceBindInfo(
    @c_2("carId")
    val deviceId: String? = "",

    @c_2("carUserName")
    val nickName: String? = "",

    @c_2("carUserAvatar")
    val avatarUrl: String? = "",

    @c_2("authId")
    val authId: String? = "",

    @c_2("miniprogramUrl")
    val qrCodeUrl: String? = "",

    @c_2("bindState")
    val bindState: Int? = 0
): Serializable {
    /**
     * True only when bindState is exactly 1; null, 0 or other values count as unbound.
     */
    fun isBind(): Boolean = (bindState == 1)
}
