/*
 * Draws the narrow docked tab of a floating window. The tab is a translucent white rounded outline
 * with a circle that is yellow while recording and red otherwise. Attaching to a window starts
 * observing the camera record status, and detaching stops it. Each update sets recording, whose
 * setter invalidates so that onDraw repaints with the new color. onMeasure fixes the size,
 * onSizeChanged then builds the outline path and circle bounds that onDraw reads, and any touch
 * passes control on through setWindowState.
 */
package com.pelreza.escort_auto.ui.record.widget.floatwindow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Size
import android.view.MotionEvent
import androidx.lifecycle.Observer
import app.media.model.RecordStatus
import colors.ColorHelper
import com.pelreza.escort_auto.R
import camera.CameraController

class BackstageStepAsideView(ctx: Context, val nearRight: Boolean) :
    BackstageBaseView(ctx, null) {
    /**
     * Resolved to pixels once, on first use, and reused by onMeasure and onSizeChanged.
     */
    private val dp10: Int by lazy {
        val res = this.resources
        val id = R.dimen.dp_10
        res.getDimensionPixelSize(id)
    }

    private val dp49: Int by lazy {
        val res = this.resources
        val id = R.dimen.dp_49
        res.getDimensionPixelSize(id)
    }

    private var recording = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * A status that is active, recording or finished gives true. A null status or any other state
     * gives false, which draws the red circle.
     */
    private val observer = Observer<RecordStatus?> { status ->
        recording = status?.isActive() == true || status?.isRecording() == true || status?.isFinished() == true
    }

    /**
     * Reads both dimensions from resources on every access: width is dp_10 and height is dp_49.
     */
    val containerSize: Size
        get() {
            val res = this.resources
            val id = R.dimen.dp_10
            val width = res.getDimensionPixelSize(id)
            val h = this.resources
            val id2 = R.dimen.dp_49
            val height = h.getDimensionPixelSize(id2)
            return Size(width, height)
        }

    override fun isOutlineEnabled(): Boolean = false

    /**
     * Registration here is paired with removal in onDetachedFromWindow, so the forever-observer
     * does not outlive the view's time in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CameraController.recordStatus().observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CameraController.recordStatus().removeObserver(observer)
    }


    private val outlinePath = Path()
    private val circleBounds = RectF()

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.SQUARE
    }

    /**
     * The outline is drawn first so the circle, painted with the same Paint, sits on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.strokeWidth = 4f
        paint.color = ColorHelper.getColor(context, R.color.white_20)
        canvas?.drawPath(outlinePath, paint)

        paint.color = if (this.recording) {
            ColorHelper.getColor(context, R.color.yellow_E8976C)
        } else {
            ColorHelper.getColor(context, R.color.red_DA1C23)
        }
        canvas?.drawCircle(
            circleBounds.centerX(),
            circleBounds.centerY(),
            circleBounds.width() / 2, paint
        )
    }

    /**
     * The parent's measure specs are ignored. The view is always twice dp_10 wide and dp_49 tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(dp10 * 2, dp49)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // The outline starts dp_10 in from the left. For example, if dp_10 is 10 px and dp_49 is
        // 49 px, the view is 20×49 and pathRect is (10, 0, 20, 49), centered at (15, 24.5).
        val r = dp10.toFloat()
        val pathRect = RectF().apply {
            set(RectF(r, 0f, w.toFloat(), h.toFloat()))
        }

        val corner = R.dimen.dp_29
        val cornerRadius10 = this.resources.getDimensionPixelSize(corner)

        // Round the left corners when docked to the right edge, otherwise the right corners
        val radiusList = if (this.nearRight) {
            // addRoundRect reads the radii as x,y pairs for the top-left, top-right, bottom-right
            // and bottom-left corners.
            floatArrayOf(
                cornerRadius10.toFloat(),
                cornerRadius10.toFloat(),
                0f,
                0f,
                0f,
                0f,
                cornerRadius10.toFloat(),
                cornerRadius10.toFloat()
            )
        } else {
            floatArrayOf(
                0f, 0f, cornerRadius10.toFloat(), cornerRadius10.toFloat(),
                cornerRadius10.toFloat(), cornerRadius10.toFloat(), 0f, 0f
            )
        }

        outlinePath.addRoundRect(pathRect, radiusList, Path.Direction.CW)

        val rcId = R.dimen.dp_12
        val radius = this.resources.getDimensionPixelSize(rcId).toFloat()
        // The circle has radius dp_12 and is centered on the outline rectangle, not on the whole
        // view.
        circleBounds.set(
            RectF(
                pathRect.centerX() - radius, pathRect.centerY() - radius,
                pathRect.centerX() + radius, pathRect.centerY() + radius
            )
        )
    }

    /**
     * Every touch action, including the first down, calls setWindowState(2), and returning true
     * consumes the event so it goes no further.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        setWindowState(2)
        return true
    }
}
