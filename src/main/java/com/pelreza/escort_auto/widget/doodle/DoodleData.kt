/*
 * Holds a serializable doodle as a list of strokes, each pairing an integer mode with its recorded
 * points. map builds a new doodle by transforming every point of every stroke, storing the results
 * in a fresh RecordingPath and keeping each stroke's mode.
 */
package com.pelreza.escort_auto.widget.doodle

import java.io.Serializable

class DoodleData(val data: List<PathData>) : Serializable {
    data class PathData(val mode: Int, val path: RecordingPath) : Serializable
    data class Point2(val x: Float, val y: Float) : Serializable {
        override fun toString(): String {
            return "Point(x=$x, y=$y)"
        }
    }

    fun map(block: (Point2) -> Point2): DoodleData {
        return DoodleData(
            data = data.map {
                // transform point
                val mappedPoints = it.path.points.map(block)
                // The new path gets its points through addPoints, which fills the recorded list
                // without calling moveTo or lineTo on the Path.
                val mappedPath = RecordingPath().apply { addPoints(mappedPoints) }
                val mappedPathData = it.copy(path = mappedPath)
                mappedPathData
            }
        )
    }
}
