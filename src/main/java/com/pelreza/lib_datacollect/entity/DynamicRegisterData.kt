package com.pelreza.lib_datacollect.entity

import serialization.FieldName

data class DynamicRegisterData(
    @FieldName("freeSpace") val freeSpace: Long,
    @FieldName("smartAb") val smartAb: Int,
    @FieldName("videoTime") val videoTime: Long,
    @FieldName("recSdkVersion") val recSdkVersion: String?
) {

    /**
     * smartAb is 1 when a recognition SDK version is given and 0 when it is null; videoTime takes
     * the minutes value.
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
