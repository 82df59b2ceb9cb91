package app.data

import app.frame.CollectResultText
import xb.c_2

data class ImageOrderReportResult(
    @c_2("code") private val code: Int,
    @c_2("msg") private val msg: String,
    @c_2("seqid") val seqid: String,
    @c_2("dataSize") private val dataSize: String,
    @c_2("data") private val data: List<ImgResult>
) {
    data class ImgResult(
        @c_2("timestamp") private val timestamp: Long,
        @c_2("resource") private val resource: String,
        @c_2("dataSize") private val dataSize: Long,
        @c_2("errMsg") private val errMsg: String,
        @c_2("offset") private val offset: Long
    ) {
        /**
         * Maps a wrapper's ossPath to resource and fileLength to dataSize. errorCode becomes
         * descriptive text.
         */
        constructor(wrapper: ImgDeltaWrapperEntity): this(
                timestamp = wrapper.timestamp,
                resource = wrapper.ossPath,
                dataSize = wrapper.fileLength,
                errMsg = CollectResultText.describeResult(wrapper.errorCode),
                offset = wrapper.offset
        )
    }
}
