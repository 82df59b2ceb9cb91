/*
 * Login request wrapping appVer, data and sign. hashCode folds the three hashes with multiplier
 * 31, over the same fields the generated equals compares.
 */
package com.pelreza.escort_auto.entity.remote.req.device

/**
 * 车载端登录参数封装
 */
data class DeviceLoginReq(
    private var appVer: String,
    private var data: String,
    private var sign: String,
) {
    override fun hashCode(): Int {
        var result = appVer.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + sign.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceLoginReq(appVer=$appVer, data=$data, sign=$sign)"
    }

}
