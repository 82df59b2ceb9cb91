/*
 * Holds the device registration payload, which Gson writes under the annotated JSON keys. The
 * secondary constructor takes the values a caller has at hand and derives the rest: it fixes cpuz
 * at 0 and iccid at "", and computes two state flags from whether each recognition SDK version was
 * supplied.
 */
package app.data

import com.google.gson.annotations.SerializedName

data class FullRegisterData(
    @SerializedName("deviceId") private var deviceId: String,
    @SerializedName("deviceModel") private var deviceModel: String,
    @SerializedName("cpu") private var cpu: String,
    @SerializedName("cpuz") private var cpuz: Int,
    @SerializedName("totalSpace") private var totalSpace: Long,
    @SerializedName("iccid") private var iccid: String,
    @SerializedName("osVer") private var osVer: String,
    @SerializedName("ver") private var ver: String,
    @SerializedName("network") private var network: String,
    @SerializedName("freeSpace") private var freeSpace: Long,
    @SerializedName("smartAb") private var smartAb: Int,
    @SerializedName("videoTime") private var videoTime: Long,
    @SerializedName("recSdkVersion") private var recSdkVersion: String?,
    @SerializedName("bdRecState") private var bdRecState: Int,
    @SerializedName("bdRecSdkVersion") private var bdRecSdkVersion: String?
) {

    /**
     * smartAb becomes 1 for any non-null recognizeSDKVer, even a blank one, but bdRecState also
     * needs a non-blank value. For example, a baiduRecognizeSDKVer of " " gives bdRecState 0 yet
     * is still sent as " ". A null Baidu version is stored as "", while a null recSdkVersion stays
     * null.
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
            bdRecState = if(baiduRecognizeSDKVer != null && !baiduRecognizeSDKVer.isBlank()) 1 else 0,
            bdRecSdkVersion = baiduRecognizeSDKVer.orEmpty()
    )
}
