/*
 * Gson-mapped register payload of free space, video time and recognition SDK version.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class DynamicRegisterData(
    @SerializedName("freeSpace") val freeSpace: Long,
    @SerializedName("smartAb") val smartAb: Int,
    @SerializedName("videoTime") val videoTime: Long,
    @SerializedName("recSdkVersion") val recSdkVersion: String?
) {

    /**
     * Derives smartAb: 1 when an SDK version is given, 0 when it is null; the minutes value fills
     * videoTime unchanged.
     */
    constructor(
        freeSpace: Long,
        videoTimeInMin: Long,
        recognizeSDKVer: String?
    ) : this(
        freeSpace,
        if (recognizeSDKVer == null) 0 else 1,
        videoTimeInMin,
        recognizeSDKVer
    )

}
