/*
 * Extends android.graphics.Path so that every moveTo and lineTo also appends its coordinates to a
 * point list, in call order. The list doesn't record which call produced each point. reset clears
 * both the geometry and the list, and the copy constructor copies both. Every write to the list
 * synchronizes on the list itself.
 */
package com.pelreza.escort_auto.widget.doodle

import android.graphics.Path
import java.io.Serializable

/**
 * Path that also records the points passed to moveTo and lineTo
 */
class RecordingPath : Path, Serializable {
    private val _points: MutableList<DoodleData.Point2> = arrayListOf()

    /**
     * Exposes the backing list itself as read-only; reading it takes no lock.
     */
    val points: List<DoodleData.Point2>
        get() = _points

    constructor() : super()

    constructor(p: RecordingPath) : super(p) {
        synchronized(_points) {
            _points.clear()
            _points.addAll(p.points)
        }
    }

    /**
     * Appends the points to the list only; the Path geometry is left unchanged.
     */
    fun addPoints(points: List<DoodleData.Point2>) {
        synchronized(_points) {
            _points.addAll(points)
        }
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        synchronized(_points) {
            _points.add(DoodleData.Point2(x, y))
        }
    }

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        synchronized(_points) {
            _points.add(DoodleData.Point2(x, y))
        }
    }

    override fun reset() {
        super.reset()
        synchronized(_points) {
            _points.clear()
        }
    }
}
