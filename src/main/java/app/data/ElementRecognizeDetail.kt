package app.data

import com.tencent.haina.libmodelsdk.model.ElementInfo
import xb.c_2

/**
 * 识别元素细节
 */
data class ElementRecognizeDetail(
    @c_2("x1") private val x1: Int,
    @c_2("y1") private val y1: Int,
    @c_2("x2") private val x2: Int,
    @c_2("y2") private val y2: Int,
    @c_2("score") private val score: Float,
    @c_2("label") private val label: Int,
    @c_2("id") private val id: String
) {
    /**
     * Copies box corners, score, label and id field for field, with no conversion.
     */
    constructor(ele: ElementInfo) : this(
        ele.x1, ele.y1, ele.x2, ele.y2, ele.score, ele.label, ele.id
    )
}
