/*
 * Gson form of one recognized element: a box given by two corners, plus score, label and id.
 */
package app.data

import com.tencent.haina.libmodelsdk.model.ElementInfo
import com.google.gson.annotations.SerializedName

/**
 * 识别元素细节
 */
data class ElementRecognizeDetail(
    @SerializedName("x1") private val x1: Int,
    @SerializedName("y1") private val y1: Int,
    @SerializedName("x2") private val x2: Int,
    @SerializedName("y2") private val y2: Int,
    @SerializedName("score") private val score: Float,
    @SerializedName("label") private val label: Int,
    @SerializedName("id") private val id: String
) {
    /**
     * Copies every field from ElementInfo one for one, in the order the primary constructor
     * declares them.
     */
    constructor(ele: ElementInfo) : this(
        ele.x1, ele.y1, ele.x2, ele.y2, ele.score, ele.label, ele.id
    )
}
