/*
 * Carries an image collection request: a time window, a delta list, a seqid, and optional QoS and
 * threshold settings.
 */
package app.data

import com.google.gson.annotations.SerializedName

data class ImgCollectOrderEntity(
    @SerializedName("btime") val beginTime: Long = 0L,
    @SerializedName("etime") val endTime: Long = 0L,
    @SerializedName("delta") val deltaList: List<Int>,
    @SerializedName("deviceId") private val deviceId: String,
    @SerializedName("seqid") val seqid: String,
    @SerializedName("rrt") val roundTripTime: Long = 0L,
    @SerializedName("qos") val qos: Int = 0,
    @SerializedName("threshold") private val threshold: IntArray? = null
) {
    /**
     * Yields a pair only when threshold has at least two entries, with index 0 as expireDays and
     * index 1 as maxCount. A null or one-element array gives null, and later entries are ignored.
     */
    val thresholdPair: Pair<Int, Int>?
        get() {
            val threshold = threshold
            val expireDays = threshold?.let { it.getOrNull(0) }
            val maxCount = threshold?.let { it.getOrNull(1) }
            return if (expireDays != null && maxCount != null) Pair(expireDays, maxCount) else null
        }
}
