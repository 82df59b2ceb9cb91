package app.data

import xb.c_2

/**
 * 终端注册时动态携带的信息
 */
data class DynamicRegisterData(
    @c_2("freeSpace") private val freeSpace: Long,
    @c_2("smartAb") private val smartAb: Int,
    @c_2("videoTime") private val videoTime: Long,
    @c_2("recSdkVersion") private val recSdkVersion: String?
) {
    /**
     * smartAb is 1 when an SDK version is given and 0 when it is null. The version itself is still
     * stored, even when null.
     */
    constructor(freeSpace: Long, videoTimeInMin: Long, recognizeSDKVer: String?) : this(
        freeSpace,
        if (recognizeSDKVer == null) 0 else 1,
        videoTimeInMin,
        recognizeSDKVer
    )
}
