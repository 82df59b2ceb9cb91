package com.pelreza.lib_datacollect.entity

import h6.c_2

data class ImgDeltaWrapperEntity(@c_2("btime")val btime:Long, @c_2("delta")val delta:Int) {

    /**
     * Fixed from the constructor values, e.g. btime 1000 and delta 250 give 1250.
     */
    @c_2("timestamp")
    val timestamp = btime + delta

    @c_2("offset")
    var actualDelta = 0L // 实际帧位置

    @c_2("fileLength")
    var fileLength = 0L // 文件长度

    @c_2("localFilePath")
    var localFilePath: String = "" // 本地图片路径

    @c_2("ossPath")
    var ossPath: String = "" // oss 路径

    /**
     * -1 matches no ImgCollectErrorCode value, so it stays apart from success (0).
     */
    @c_2("errorCode")
    var errorCode: Int = -1 // 错误码

}
