package app.data

import wm.o_2
import com.google.gson.annotations.SerializedName
import xm.l_2

data class ImgCollectOrderEntity(
    @SerializedName("btime") val btime: Long = 0L,
    @SerializedName("etime") val etime: Long = 0L,
    @SerializedName("delta") val delta: List<Int>,
    @SerializedName("deviceId") private val deviceId: String,
    @SerializedName("seqid") val seqid: String,
    @SerializedName("rrt") val rrt: Long = 0L,
    @SerializedName("qos") val qos: Int = 0,
    @SerializedName("threshold") private val threshold: IntArray? = null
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
