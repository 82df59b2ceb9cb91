/*
 * Converts a Baidu rectangle into corner coordinates.
 */
package com.pelreza.lib_datacollect.entity

import com.baidu.vis.mapclassification.Rectangle

data class BaiduRecognizeRectangle(
    val pos: List<Int>, val id: Int, val detScore: Float, val clsScore: String
) {
    /**
     * Right and bottom are x+w and y+h, truncated to Int: x=10.7 and w=5.6 give 10 and 16.
     */
    constructor(rect: Rectangle) : this(
        listOf(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h)
            .map(Float::toInt), rect.type, rect.detScore, rect.clsScore
    )
}
