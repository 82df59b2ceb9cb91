/*
 * Describes one requested frame. The read-only btime and delta fix its timestamp, while the
 * mutable fields hold the actual offset, file length, local path, oss path and error code, each
 * starting at zero, empty or -1.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class ImgDeltaWrapperEntity(@SerializedName("btime")val btime:Long, @SerializedName("delta")val delta:Int) {

    /**
     * Computed once at construction as a Long: btime 1000 and delta 250 give 1250.
     */
    @SerializedName("timestamp")
    val timestamp = btime + delta

    @SerializedName("offset")
    var actualDelta = 0L // 实际帧位置

    @SerializedName("fileLength")
    var fileLength = 0L // 文件长度

    @SerializedName("localFilePath")
    var localFilePath: String = "" // 本地图片路径

    @SerializedName("ossPath")
    var ossPath: String = "" // oss 路径

    @SerializedName("errorCode")
    var errorCode: Int = -1 // 错误码

}
