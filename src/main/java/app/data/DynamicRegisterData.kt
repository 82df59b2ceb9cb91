/*
 * Gson payload of values sent with terminal registration.
 */
package app.data

import com.google.gson.annotations.SerializedName

/**
 * 终端注册时动态携带的信息
 */
data class DynamicRegisterData(
    @SerializedName("freeSpace") private val freeSpace: Long,
    @SerializedName("smartAb") private val smartAb: Int,
    @SerializedName("videoTime") private val videoTime: Long,
    @SerializedName("recSdkVersion") private val recSdkVersion: String?
) {
    /**
     * Derives smartAb from whether a recognizer version exists: null gives 0, any non-null string
     * gives 1. The time value is passed unchanged into videoTime.
     */
    constructor(freeSpace: Long, videoTimeInMin: Long, recognizeSDKVer: String?) : this(
        freeSpace,
        if (recognizeSDKVer == null) 0 else 1,
        videoTimeInMin,
        recognizeSDKVer
    )
}
