/*
 * Holds a capture order mapped by Gson: a btime to etime window, a list of delta offsets, device
 * and sequence ids, and an optional threshold array that getThresholdOffset reads as a pair.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

data class ImgCollectOrderEntity(
    @SerializedName("btime") val btime: Long,
    @SerializedName("etime") val etime: Long,
    @SerializedName("delta") val delta: List<Int>,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("seqid") val seqid: String,
    @SerializedName("rrt") val rrt: Long,
    @SerializedName("qos") val qos: Int,
    @SerializedName("threshold") val threshold: IntArray?
) {
    /**
     * 获取阈值范围 若没返回 null
     */
    fun getThresholdOffset(): Pair<Int, Int>? {
        // Returns a pair only when both index 0 and index 1 exist. A null array or a one-element
        // array gives null; for example [10, 20] gives (10, 20), [10] gives null, and entries past
        // index 1 are ignored.
        val first: Int? = if (threshold != null) {
            threshold.getOrNull(0)
        } else {
            null
        }
        val second: Int? = if (threshold != null) {
            threshold.getOrNull(1)
        } else {
            null
        }
        return if (first != null && second != null) {
            Pair<Int, Int>(first, second)
        } else {
            null
        }
    }
}
