package app.data

import eq.t_2
import xb.c_2

/**
 * Every field is var and private, so after construction these values are only reachable through
 * the generated data class members and the serialized keys.
 */
data class FullRegisterData(
    @c_2("deviceId") private var deviceId: String,
    @c_2("deviceModel") private var deviceModel: String,
    @c_2("cpu") private var cpu: String,
    @c_2("cpuz") private var cpuz: Int,
    @c_2("totalSpace") private var totalSpace: Long,
    @c_2("iccid") private var iccid: String,
    @c_2("osVer") private var osVer: String,
    @c_2("ver") private var ver: String,
    @c_2("network") private var network: String,
    @c_2("freeSpace") private var freeSpace: Long,
    @c_2("smartAb") private var smartAb: Int,
    @c_2("videoTime") private var videoTime: Long,
    @c_2("recSdkVersion") private var recSdkVersion: String?,
    @c_2("bdRecState") private var bdRecState: Int,
    @c_2("bdRecSdkVersion") private var bdRecSdkVersion: String?
) {

    /**
     * cpuz is fixed at 0 and iccid is fixed empty. smartAb is 1 for any non-null recognizeSDKVer,
     * even an empty one. bdRecState needs a non-null version that t_2.t rejects. A null baidu
     * version is sent as empty.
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
    ): this(
            deviceId = did,
            deviceModel = deviceModel,
            cpu = cpu,
            cpuz = 0,
            totalSpace = totalSpace,
            iccid = "",
            osVer = osVer,
            ver = ver,
            network = network,
            freeSpace = freeSpace,
            smartAb = if(recognizeSDKVer != null) 1 else 0,
            videoTime = videoTimeInMin,
            recSdkVersion = recognizeSDKVer,
            bdRecState = if(baiduRecognizeSDKVer != null && !t_2.t(baiduRecognizeSDKVer)) 1 else 0,
            bdRecSdkVersion = baiduRecognizeSDKVer.orEmpty()
    )
}
