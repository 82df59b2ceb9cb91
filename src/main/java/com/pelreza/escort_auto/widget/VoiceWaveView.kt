/*
 * The voice level bars draw rounded bars centred in the view, each one's height a percentage of
 * the view height. start posts a runnable that advances a phase and invalidates every duration
 * milliseconds. onDraw turns the phase into a scale for each bar, so the bars rise and fall out of
 * step. stop, also called on detach, drops the pending step and redraws the bars at rest.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.pelreza.escort_auto.R
import kotlin.math.abs
import kotlin.math.sin

/**
 * Voice level bars. Each line added is a bar whose height is a percentage of the view height; while
 * started, the bars rise and fall around those heights, one step every duration milliseconds.
 */
class VoiceWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()
    /**
     * The bars' resting heights in percent, in left-to-right order, each between 0 and 100.
     */
    private val lines = ArrayList<Int>()
    /**
     * Defaults to 150 ms unless the duration attribute or setDuration changes it.
     */
    private var duration = 150L
    /**
     * Advances by 0.6 every step while running and goes back to 0 on stop.
     */
    private var phase = 0f
    private var running = false

    var lineColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var lineSpace: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    var lineWidth: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val step = object : Runnable {
        override fun run() {
            phase += 0.6f
            invalidate()
            // The runnable posts itself again only while running, so after stop the last pending
            // step is the final one.
            if (running) postDelayed(this, duration)
        }
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.VoiceWaveView).apply {
            // The attribute is read as an Int and widened to Long.
            duration = getInt(R.styleable.VoiceWaveView_duration, duration.toInt()).toLong()
            lineColor = getColor(R.styleable.VoiceWaveView_lineColor, lineColor)
            lineSpace = getDimensionPixelSize(R.styleable.VoiceWaveView_lineSpace, lineSpace)
            lineWidth = getDimensionPixelSize(R.styleable.VoiceWaveView_lineWidth, lineWidth)
        }.recycle()
    }

    fun setDuration(duration: Long) {
        // The new value applies from the next posted step.
        this.duration = duration
    }

    /** Adds a bar whose resting height is [percent] of the view height. */
    fun addLine(percent: Int) {
        // Out-of-range values are clamped, for example 150 becomes 100 and -5 becomes 0.
        lines.add(percent.coerceIn(0, 100))
        invalidate()
    }

    fun start() {
        // Without this check a second start would post a second chain of steps, and the bars would
        // move twice as fast.
        if (running) return
        running = true
        post(step)
    }

    fun stop() {
        running = false
        removeCallbacks(step)
        // Resetting the phase and redrawing puts the bars back at their resting heights.
        phase = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This removes the pending step so the runnable does not keep reposting for a detached
        // view.
        stop()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lines.isEmpty()) return
        paint.color = lineColor
        // The width of all the bars and the gaps between them. For example, 5 bars 4 px wide with
        // 2 px gaps give 5*4 + 4*2 = 28, and in a 100 px view the first bar starts at 36. If the
        // bars are wider than the view, left goes negative and they spill over both edges equally.
        val total = lines.size * lineWidth + (lines.size - 1) * lineSpace
        var left = (width - total) / 2f
        val centerY = height / 2f
        val radius = lineWidth / 2f
        lines.forEachIndexed { index, percent ->
            // At rest the bars keep their own heights; while running each one swings between half
            // and all of it, out of step with its neighbours.
            val scale = if (running) 0.5f + 0.5f * abs(sin(phase + index)) else 1f
            // For example, in a 100 px view a 60% bar at scale 1 has a half height of 30. The
            // floor at the radius keeps a 0% bar as a round dot as wide as the bar.
            val half = (height * percent / 100f * scale / 2f).coerceAtLeast(radius)
            rect.set(left, centerY - half, left + lineWidth, centerY + half)
            canvas.drawRoundRect(rect, radius, radius, paint)
            left += lineWidth + lineSpace
        }
    }
}
