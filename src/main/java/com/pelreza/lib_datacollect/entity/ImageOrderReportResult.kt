/*
 * Models the server reply to an image report; each ImgResult built from an ImgDeltaWrapperEntity
 * carries its timestamp, storage path, file length, joined error codes, and actual delta as
 * offset.
 */
package com.pelreza.lib_datacollect.entity

/**
 * 图片上报返回
 */
data class ImageOrderReportResult(
    val code: Int,
    val msg: String,
    val seqid: String,
    val dataSize: String,
    val data: List<ImgResult>
) {
    data class ImgResult(
        val timestamp: Long = 0L,
        val resource: String,
        val dataSize: Long,
        val errMsg: String,
        val offset: Long
    ) {
        constructor(wrapper: ImgDeltaWrapperEntity) : this(
            wrapper.timestamp,
            wrapper.ossPath,
            wrapper.fileLength,
            ImgCollectErrorCode.codeJoinToString(wrapper.errorCode),
            wrapper.actualDelta
        )
    }
}
