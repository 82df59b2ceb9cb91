/*
 * Serializable bind record read from JSON whose keys differ from the property names; isBind turns
 * the nullable bindState into a yes or no.
 */
package com.pelreza.escort_auto.entity.remote.resp.mini

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class DeviceBindInfo(
    @SerializedName("carId")
    val deviceId: String? = "",

    @SerializedName("carUserName")
    val nickName: String? = "",

    @SerializedName("carUserAvatar")
    val avatarUrl: String? = "",

    @SerializedName("authId")
    val authId: String? = "",

    @SerializedName("miniprogramUrl")
    val qrCodeUrl: String? = "",

    @SerializedName("bindState")
    val bindState: Int? = 0
): Serializable {
    /**
     * Only exactly 1 counts as bound; null, 0 or any other value gives false.
     */
    fun isBind(): Boolean = (bindState == 1)
}
