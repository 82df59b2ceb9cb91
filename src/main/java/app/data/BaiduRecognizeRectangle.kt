/*
 * Gson form of one recognized rectangle, stored as corner coordinates plus the type and scores.
 */
package app.data

import com.baidu.vis.mapclassification.Rectangle
import com.google.gson.annotations.SerializedName

/**
 * 识别矩形
 */
data class BaiduRecognizeRectangle(
    @SerializedName("pos") private val pos: List<Int>,
    @SerializedName("id") private val id: Int,
    @SerializedName("detScore") private val detScore: Float,
    @SerializedName("clsScore") private val clsScore: String
) {
    /**
     * Converts origin-plus-size into two corners, adding before toInt. For example, x=10, y=20,
     * w=30, h=40 gives pos [10, 20, 40, 60]. rect.type becomes id.
     */
    constructor(rect: Rectangle) : this(
        arrayListOf(
            rect.x,
            rect.y,
            (rect.x + rect.w),
            (rect.y + rect.h)
        ).map { it.toInt() }
        , rect.type
        , rect.detScore, rect.clsScore
    )
}
