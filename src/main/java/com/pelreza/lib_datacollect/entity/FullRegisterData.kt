/*
 * Holds the device registration payload that Gson serializes under the names given by each
 * @SerializedName, so the JSON keys stay fixed even if a property is renamed.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class FullRegisterData(
    @SerializedName("deviceId") var deviceId: String,
    @SerializedName("deviceModel") var deviceModel: String,
    @SerializedName("cpu") var cpu: String,
    @SerializedName("cpuz") var cpuz: Int,
    @SerializedName("totalSpace") var totalSpace: Long,
    @SerializedName("iccid") var iccid: String,
    @SerializedName("osVer") var osVer: String,
    @SerializedName("ver") var ver: String,
    @SerializedName("network") var network: String,
    @SerializedName("freeSpace") var freeSpace: Long,
    @SerializedName("smartAb") var smartAb: Int,
    @SerializedName("videoTime") var videoTime: Long,
    @SerializedName("recSdkVersion") var recSdkVersion: String?,
    @SerializedName("bdRecState") var bdRecState: Int,
    @SerializedName("bdRecSdkVersion") var bdRecSdkVersion: String?,
) {
    /**
     * Sets cpuz to 0 and iccid to an empty string; smartAb is 1 whenever recognizeSDKVer is
     * non-null, even if blank, while bdRecState is 1 only for a non-blank Baidu version, so null
     * or "" gives 0 and a null Baidu version is stored as "".
     */
    constructor(
        did: String,
        deviceModel: String,
        cpu: String,
        osVer: String,
        ver: String,
        totalSpace: Long,
        network: String,
        freeSpace: Long,
        videoTimeInMin: Long,
        recognizeSDKVer: String?,
        baiduRecognizeSDKVer: String?
    ) : this(
        did, deviceModel, cpu, 0, totalSpace, "", osVer, ver, network, freeSpace,
        if (recognizeSDKVer != null) 1 else 0, videoTimeInMin, recognizeSDKVer,
        if (baiduRecognizeSDKVer.isNullOrBlank()) 0 else 1, baiduRecognizeSDKVer ?: ""
    )
}
