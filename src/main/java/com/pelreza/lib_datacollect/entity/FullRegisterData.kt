package com.pelreza.lib_datacollect.entity

import h6.c_2

data class FullRegisterData(
    @c_2("deviceId") var deviceId: String,
    @c_2("deviceModel") var deviceModel: String,
    @c_2("cpu") var cpu: String,
    @c_2("cpuz") var cpuz: Int,
    @c_2("totalSpace") var totalSpace: Long,
    @c_2("iccid") var iccid: String,
    @c_2("osVer") var osVer: String,
    @c_2("ver") var ver: String,
    @c_2("network") var network: String,
    @c_2("freeSpace") var freeSpace: Long,
    @c_2("smartAb") var smartAb: Int,
    @c_2("videoTime") var videoTime: Long,
    @c_2("recSdkVersion") var recSdkVersion: String?,
    @c_2("bdRecState") var bdRecState: Int,
    @c_2("bdRecSdkVersion") var bdRecSdkVersion: String?,
) {
    /**
     * cpuz is always 0 and iccid empty here; smartAb is 1 for any non-null recognizeSDKVer, even a
     * blank one, but bdRecState needs a non-blank value. A null baiduRecognizeSDKVer becomes "",
     * while a null recognizeSDKVer stays null.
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
