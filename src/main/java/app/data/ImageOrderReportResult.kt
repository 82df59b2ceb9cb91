/*
 * Reports the outcome of an image collection order identified by seqid, with one ImgResult per
 * frame. Each ImgResult copies the upload path, file length and offset from an
 * ImgDeltaWrapperEntity, and gets its error text from CollectResultText.
 */
package app.data

import app.frame.CollectResultText
import com.google.gson.annotations.SerializedName

data class ImageOrderReportResult(
    @SerializedName("code") private val code: Int,
    @SerializedName("msg") private val msg: String,
    @SerializedName("seqid") val seqid: String,
    @SerializedName("dataSize") private val dataSize: String,
    @SerializedName("data") private val data: List<ImgResult>
) {
    data class ImgResult(
        @SerializedName("timestamp") private val timestamp: Long,
        @SerializedName("resource") private val resource: String,
        @SerializedName("dataSize") private val dataSize: Long,
        @SerializedName("errMsg") private val errMsg: String,
        @SerializedName("offset") private val offset: Long
    ) {
        /**
         * The inner dataSize is a Long taken from fileLength, while the outer dataSize is a
         * String.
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
