/*
 * Pairs an order's seqid with a status code and an optional payload of any type, which Gson writes
 * under the "data" key.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class ImgOrderStatus<T>(
        @SerializedName("seqid") val seqid: String,
        @SerializedName("status") val status: Int,
        @SerializedName("data") val data: T? = null
) {
    /**
     * The status codes run from 1001 to 1007 and are plain Ints. The constructor does not check
     * status against them, so any Int is accepted.
     */
    companion object {
        /**
         * 客户端收到抽图数据
         */
        const val STATUS_ORDER_CLIENT_RECEIVED = 1001

        /**
         * 开始抽图
         */
        const val STATUS_IMG_START_CAPTURING = 1003

        /**
         * 抽图结束
         */
        const val STATUS_IMG_EXTRA_SUCCESS = 1004

        /**
         * 订单取消成功
         */
        const val STATUS_ORDER_CANCEL_SUCCESS = 1005

        /**
         * 正在上传
         */
        const val STATUS_IMG_UPLOADING = 1006

        /**
         * 上传成功
         */
        const val STATUS_IMG_UPLOAD_SUCCESS =1007
    }
}
