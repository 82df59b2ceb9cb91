/*
 * Copies a recognised element's box corners, score, label and id from the SDK's ElementInfo into a
 * plain data class.
 */
package com.pelreza.lib_datacollect.entity

import com.tencent.haina.libmodelsdk.model.ElementInfo

data class ElementRecognizeDetail(
    val x1: Int, val y1: Int, val x2: Int, val y2: Int,
    val score: Float, val label: Int, val id: String
) {

    constructor(ele: ElementInfo) : this(
        ele.x1, ele.y1, ele.x2, ele.y2, ele.score, ele.label, ele.id
    )

}
