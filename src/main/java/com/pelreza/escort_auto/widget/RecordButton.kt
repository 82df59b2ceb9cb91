/*
 * Draws a circular record button: a filled disc, a stroked ring and a rotating rounded square,
 * animated between an idle pose and a recording pose. Setting recording cancels every running
 * animator and starts either the start transition or the stop transition. At the end of the start
 * transition, an endless alpha pulse takes over. Each animated property has a setter that posts a
 * redraw, and onDraw reads those properties every frame. When the view is registered with a
 * Lifecycle, pausing cancels the animators and resuming replays the transition for the current
 * state.
 */
package com.pelreza.escort_auto.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pelreza.escort_auto.R
import kotlin.math.min

@SuppressLint("AnimatorKeep")
class RecordButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : View(context, attr), LifecycleObserver {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * Inset kept from each edge of the view when onSizeChanged sizes the circles.
     */
    private val padding = resources.getDimension(R.dimen.dimen8).toFloat()
    private val outerRect = RectF()
    private val innerRect = RectF()

    private val idleColor: Int
    private val recordColor: Int
    private val fillColor: Int
    private val strokeWidth: Float
    private val innerSize: Float
    private val maxRadius: Float
    /**
     * True when rb_needOuterCircle is false; onDraw then strokes the smaller innerRect ring
     * instead of the outerRect one.
     */
    private val useInnerRect: Boolean

    /**
     * Assigning the value it already holds is ignored, so only a real change cancels the running
     * animators and starts a new transition.
     */
    var recording = false
        set(value) {
            if (field == value) return
            field = value
            checkOrStartAnimator()
        }


    @Keep
    private var innerRectAlpha = 1.0f
        set(value) {
            field = value
            postInvalidate()
        }

    @Keep
    private var innerRectRotateAngle = 10f
        set(value) {
            field = value
            postInvalidate()
        }

    @Keep
    private var innerRectRoundRadius = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    @Keep
    private var innerRectWidth = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    @Keep
    private var drawColor: Int = Color.WHITE
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Reads the colors and sizes from the XML attributes, with resource defaults, and recycles the
     * TypedArray before any animator is built from these values.
     */
    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.RecordButton)
        idleColor = array.getColor(R.styleable.RecordButton_rb_inactiveColor, ContextCompat.getColor(context, 2131099765))
        recordColor = array.getColor(R.styleable.RecordButton_rb_activeColor, ContextCompat.getColor(context, 2131099763))
        fillColor = array.getColor(R.styleable.RecordButton_rb_background, ContextCompat.getColor(context, 2131100083))
        strokeWidth = array.getDimensionPixelSize(R.styleable.RecordButton_rb_outerStrokeWidth, resources.getDimensionPixelSize(R.dimen.dimen8)).toFloat()
        innerSize = array.getDimensionPixelSize(R.styleable.RecordButton_rb_innerRectWidth, resources.getDimensionPixelSize(R.dimen.dimen120)).toFloat()
        maxRadius = array.getDimensionPixelSize(R.styleable.RecordButton_rb_innerRectRoundRadius, resources.getDimensionPixelSize(R.dimen.dimen64)).toFloat()
        useInnerRect = !array.getBoolean(R.styleable.RecordButton_rb_needOuterCircle, true)
        array.recycle()
        // Seeds the idle pose: a square innerSize wide with corner radius innerSize / 2, which
        // draws as a circle (for example 120 wide with radius 60).
        drawColor = idleColor
        innerRectRoundRadius = innerSize / 2
        innerRectWidth = innerSize
        setState(recording)
    }

    /**
     * Built on first use. It plays the four property animations together over 360 ms, from the
     * idle pose to the recording pose.
     */
    private val recordStartAnimator: AnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@RecordButton, "innerRectWidth", innerSize, innerSize * 0.5f),
                ObjectAnimator.ofFloat(this@RecordButton, "innerRectRotateAngle", 0f, 90f),
                ObjectAnimator.ofArgb(this@RecordButton, "drawColor", idleColor, recordColor),
                ObjectAnimator.ofFloat(this@RecordButton, "innerRectRoundRadius", innerSize / 2, maxRadius)
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Chains into the endless alpha pulse once the shrink-and-rotate transition
                    // has run.
                    recordingAnimator.start()
                }

                override fun onAnimationCancel(animator: Animator) {
                    setState(recording)
                    isEnabled = true
                }

                override fun onAnimationStart(animator: Animator) {
                    // Snaps to the idle pose before the first frame and blocks input until the
                    // pulse starts or the transition is cancelled.
                    setState(false)
                    isEnabled = false
                }

            })
            duration = 360
        }
    }

    /**
     * Fades the inner shape from opaque to transparent and back, 1200 ms each way, repeating until
     * cancelAllAnimators cancels it; its start restores the recording pose and re-enables input.
     */
    private val recordingAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "innerRectAlpha", 1f, 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationStart(animator: Animator) {
                    setState(recording)
                    isEnabled = true
                }

            })
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1200
        }
    }

    /**
     * Built eagerly, after the init block in declaration order, so innerSize, maxRadius and both
     * colors already hold their attribute values.
     */
    private val stopAnimator: AnimatorSet = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(this@RecordButton, "innerRectWidth", innerSize * 0.5f, innerSize),
            ObjectAnimator.ofFloat(this@RecordButton, "innerRectRotateAngle", 90f, 0f),
            ObjectAnimator.ofArgb(this@RecordButton, "drawColor", recordColor, idleColor),
            ObjectAnimator.ofFloat(this@RecordButton, "innerRectRoundRadius", maxRadius, innerSize / 2)
        )
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                setState(false)
                isEnabled = true
            }

            override fun onAnimationCancel(animator: Animator) {
                setState(false)
                isEnabled = true
            }

            override fun onAnimationStart(animator: Animator) {
                // Snaps to the recording pose first and disables the button. Both end and cancel
                // return to the idle pose and enable it again.
                setState(true)
                isEnabled = false
            }

        })
        duration = 360
    }

    /**
     * Cancels only the animators that have started. Each cancel runs that animator's cancel
     * listener, which resets the pose.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun cancelAllAnimators() {
        if (recordStartAnimator.isStarted) recordStartAnimator.cancel()
        if (recordingAnimator.isStarted) recordingAnimator.cancel()
        if (stopAnimator.isStarted) stopAnimator.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun checkOrStartAnimator() {
        // Cancelling first leaves at most one transition running. On resume, a recording button
        // goes through the start transition and then into the pulse again.
        cancelAllAnimators()
        if (recording) recordStartAnimator.start() else stopAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        canvas?.drawCircle(outerRect.centerX(), outerRect.centerY(), outerRect.width() / 2, paint)
        // Setting the color also resets alpha, so the ring uses drawColor's own alpha and not the
        // pulse alpha left over from the previous frame.
        paint.color = drawColor
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        val rect = if (useInnerRect) innerRect else outerRect
        canvas?.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint)
        canvas?.apply {
            // rotate the inner rounded rect around the view center
            val degree = innerRectRotateAngle
            // The rotation is undone in finally, so the canvas matrix is restored even if drawing
            // throws.
            val checkpoint = save()
            rotate(degree, outerRect.centerX(), outerRect.centerY())
            try {
                paint.style = Paint.Style.FILL
                // The pulse alpha maps 0..1 onto 0..255; for example, 0.5 gives 127.
                paint.alpha = (innerRectAlpha * 255).toInt()
                // The rounded square stays centered on the view, and its size comes from
                // innerRectWidth, not from the view size.
                val left = outerRect.centerX() - innerRectWidth / 2
                val top = outerRect.centerY() - innerRectWidth / 2
                val right = outerRect.centerX() + innerRectWidth / 2
                val bottom = outerRect.centerY() + innerRectWidth / 2
                drawRoundRect(left, top, right, bottom, innerRectRoundRadius, innerRectRoundRadius, paint)
            } finally {
                restoreToCount(checkpoint)
            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val centerX = w / 2.0f
        val centerY = h / 2.0f
        // pick the short axis and limit to the padding
        val size = (min(w, h) - padding * 2.0f) / 2.0f
        // The inner ring radius is the outer radius divided by 1.3; this local is separate from
        // the innerSize field. Example: w=200, h=300, padding 16 gives size (200-32)/2 = 84 and an
        // inner radius of about 64.6.
        val innerSize = size / 1.3f
        outerRect.set(centerX - size, centerY - size, centerX + size, centerY + size)
        innerRect.set(centerX - innerSize, centerY - innerSize, centerX + innerSize, centerY + innerSize)
    }

    /**
     * Jumps all five animated properties to one state's final pose without animating. The
     * listeners call it at start, end and cancel, so every transition begins and ends on a known
     * pose.
     */
    private fun setState(recording: Boolean) {
        innerRectAlpha = 1f
        if (recording) {
            innerRectWidth = innerSize / 2
            drawColor = recordColor
            innerRectRotateAngle = 180f
            innerRectRoundRadius = maxRadius
        } else {
            innerRectWidth = innerSize
            drawColor = idleColor
            innerRectRotateAngle = 0f
            innerRectRoundRadius = innerSize / 2
        }
    }

}
