/*
 * Holds app and device information that Gson serializes for the JS bridge. The OS level and the
 * lowercase manufacturer default from Build. The secondary constructor fills in the version name,
 * version code and device id.
 */
package com.pelreza.escort_auto.entity.jsbridge

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import device2.AndroidUtil
import app.camera3.DeviceInfoLiveData

data class JsAppInfoEntity(
    @SerializedName("osVer")
    val osVer: Int = Build.VERSION.SDK_INT,

    @SerializedName("manufacturer")
    val manufacturer: String = Build.MANUFACTURER.lowercase(),

    @SerializedName("versionName")
    val versionName: String,

    @SerializedName("versionCode")
    val versionCode: String,

    @SerializedName("deviceId")
    val deviceId: String,
) {
    /**
     * Only the three required fields are passed, so osVer and manufacturer keep their Build
     * defaults.
     */
    constructor(context: Context)
            : this(
        versionName = AndroidUtil.getVersionName(context),
        versionCode = AndroidUtil.getVersionCode(context),
        deviceId = DeviceInfoLiveData.getDeviceId()
    )
}
