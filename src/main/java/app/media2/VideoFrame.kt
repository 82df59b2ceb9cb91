/*
 * Holds one video frame's bytes, size, timestamp and diff rectangles, plus the event classes
 * detected in it. The secondary constructor takes a Size and a nullable array, and a null array
 * means no rectangles. setDetections replaces detectedClasses based on detector labels.
 */
package app.media2

import android.util.Size
import app.media.model.EventList
import com.pelreza.lib_video_processor.DiffRect
import classifier.MarkAttribute

class VideoFrame(
    val timestamp: Long,
    val width:Int,
    val height:Int,
    val data: ByteArray,
    diffList:List<DiffRect>
) {

    // 差分矩形区域
    val diffRects:List<DiffRect> = diffList

    // 检测到的对象类型
    var detectedClasses: EventList = EventList.fromTypes(0)
        private set

    constructor(timestamp: Long, size: Size, data: ByteArray, arr:Array<DiffRect>?)
            : this(timestamp, size.width, size.height, data, arr?.toList() ?: emptyList())

    fun setDetections(resultList: List<MarkAttribute>) {
        // Gives one code per result, so repeated labels are kept. Labels not listed map to 0.
        val types = resultList.map {
            when (it.name) {
                "car", "truck", "bus" -> 2
                "person" -> 1
                "motorcycle", "bicycle" -> 3
                else -> 0
            }
        }.toIntArray()
        detectedClasses = EventList.fromTypes(*types)
    }
}
