package com.pelreza.lib_datacollect.entity

import ff.l_2

import h6.c_2

data class ImgCollectOrderEntity(
    @c_2("btime") val btime: Long,
    @c_2("etime") val etime: Long,
    @c_2("delta") val delta: List<Int>,
    @c_2("deviceId") val deviceId: String,
    @c_2("seqid") val seqid: String,
    @c_2("rrt") val rrt: Long,
    @c_2("qos") val qos: Int,
    @c_2("threshold") val threshold: IntArray?
) {
    /**
     * 获取阈值范围 若没返回 null
     */
    fun getThresholdOffset(): l_2<Int, Int>? {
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
        // Needs at least two entries. A null or shorter array gives null, and extras are ignored:
        // [10, 20, 30] gives (10, 20).
        return if (first != null && second != null) {
            l_2<Int, Int>(first, second)
        } else {
            null
        }
    }
}
