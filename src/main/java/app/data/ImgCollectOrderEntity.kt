package app.data

import wm.o_2
import xb.c_2
import xm.l_2

data class ImgCollectOrderEntity(
    @c_2("btime") val btime: Long = 0L,
    @c_2("etime") val etime: Long = 0L,
    @c_2("delta") val delta: List<Int>,
    @c_2("deviceId") private val deviceId: String,
    @c_2("seqid") val seqid: String,
    @c_2("rrt") val rrt: Long = 0L,
    @c_2("qos") val qos: Int = 0,
    @c_2("threshold") private val threshold: IntArray? = null
) {
    /**
     * Index 0 is expire days and index 1 is max count, both read through l_2.F. Null if threshold
     * is null or either read gives null.
     */
    val thresholdPair: o_2<Int, Int>?
        get() {
            val threshold = threshold
            val expireDays = threshold?.let { l_2.F(it, 0) }
            val maxCount = threshold?.let { l_2.F(it, 1) }
            return if (expireDays != null && maxCount != null) o_2(expireDays, maxCount) else null
        }
}
