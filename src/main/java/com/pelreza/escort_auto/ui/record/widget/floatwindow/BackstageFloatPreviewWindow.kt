/*
 * Shows a draggable floating window with camera controls in the window manager, whose single child
 * is swapped by display mode: 1 maximized, 2 minimized, 3 tucked at an edge. addToWindowManager
 * adds this window and a 1x1 untouchable helper view pinned at the top-left of the screen, and the
 * helper's on-screen y tells whether window coordinates sit below the status bar. Dragging
 * rewrites the shared windowLayoutParams; on release snapToNearestEdge clamps the position, then
 * either tucks the window or slides it back, and saves the position to AppConfig. A main-thread
 * handler holds the delayed tuck, and mode switches, touches and removal clear it first.
 */
package com.pelreza.escort_auto.ui.record.widget.floatwindow

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.pelreza.escort_auto.R
import app.config.AppConfig
import app.display.DisplayHelper
import log.logd
import app.backlight.FloatWindowManager
import app.camera3.CameraConfigLiveData

/**
 * 后台预览浮窗, 支持最大化/最小化/贴边三种显示模式
 */
class BackstageFloatPreviewWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Gap kept between the window and the screen edges, and the fallback coordinate whenever a
     * position is out of range.
     */
    private val edgeMargin = context.resources.getDimension(R.dimen.float_edge_margin).toInt()
    /**
     * Read once at construction; saveWindowPosition and switchMode use this value, while the other
     * methods read the width again.
     */
    private val screenWidth = DisplayHelper.getScreenWidth(context)

    // 显示模式: 1 最大化, 2 最小化, 3 贴边
    private var displayMode = 2
    /**
     * Only ever holds the delayed switchMode(3) posted by scheduleAutoHide, so
     * removeCallbacksAndMessages(null) clears just that.
     */
    private val handler = Handler(Looper.getMainLooper()) // 主线程

    // 触摸拖动的起点
    private var touchStartRawX = 0
    /**
     * Raw touch point recorded at ACTION_DOWN; each MOVE computes its delta from this point rather
     * than from the previous event.
     */
    private var touchStartRawY = 0
    private var windowStartX = 0
    /**
     * Window position at ACTION_DOWN, with x stored negated.
     */
    private var windowStartY = 0

    /**
     * Built on first access and then shared: updateWindowPosition mutates this same object and
     * passes it back to FloatWindowManager.
     */
    private val windowParamsLazy = lazy {
        // 初始位置: 最小化至右边
        val pos = AppConfig.floatPreviewWindowPosition
        val screenWidth = DisplayHelper.getScreenWidth(context)
        val screenHeight = DisplayHelper.getScreenHeight(context)
        // A saved coordinate is kept only if it lies strictly inside the screen, so 0, a negative
        // value or one at or past the width falls back to edgeMargin.
        val x = if (pos.first in 1..<screenWidth) pos.first else edgeMargin
        val y = if (pos.second in 1..<screenHeight) pos.second else edgeMargin

        // END|TOP gravity makes the window manager read x as an offset from the right edge, which
        // is why drag and snap code convert between left position and this offset.
        fun buildParams(params: FloatWindowManager.FloatWindowParams): WindowManager.LayoutParams {
            return params
                .setGravity(Gravity.END.or(Gravity.TOP))
                .setPosition(x, y)
                .setSize(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setTouchable(true)
                .toLayoutParams()
        }

        val params = FloatWindowManager.FloatWindowParams()
        buildParams(params)
    }

    private val leftTopViewLazy = lazy {
        View(context)
    }

    /**
     * The helper has 1x1 size at (0,0) with start/top gravity, so its getLocationOnScreen y equals
     * the vertical offset the window manager applies to window origins.
     */
    private val leftTopParamsLazy = lazy {
        fun buildParams(params: FloatWindowManager.FloatWindowParams): WindowManager.LayoutParams {
            // LeftTop不参与触摸
            return params
                .setGravity(Gravity.LEFT.or(Gravity.START).or(Gravity.TOP))
                .setSize(1, 1) // 定位左上角
                .setPosition(0, 0)
                .setTouchable(false)
                .toLayoutParams()
        }

        val params = FloatWindowManager.FloatWindowParams()
        buildParams(params)
    }

    private val windowLayoutParams by windowParamsLazy
    private val leftTopView by leftTopViewLazy
    private val leftTopLayoutParams by leftTopParamsLazy

    // 动画
    private var stepAsideAnimator: ValueAnimator? = null
        set(value) {
            // 先清理老动画
            field?.cancel()
            // 赋值
            field = value
            // Each new animator cancels the previous one, feeds every animated Int to
            // updateWindowPosition as x (y unchanged), decelerates over 200 ms and starts at once.
            // Assigning null only cancels.
            value?.let {
                it.addUpdateListener { animation ->
                    (animation.animatedValue as? Int)?.let {
                        updateWindowPosition(it)
                    }
                }
                it.interpolator = DecelerateInterpolator() // 结束时减速
                it.duration = 200 // 动画持续时间
            }
            // 自动执行动画
            value?.start()
        }

    /**
     * 关联到window
     */
    fun addToWindowManager() {
        // The helper must be added as well, otherwise hasVerticalOffset has no placed view to
        // measure.
        with(FloatWindowManager) {
            addFloatView(this@BackstageFloatPreviewWindow, windowLayoutParams)
            addFloatView(leftTopView, leftTopLayoutParams)
        }
    }

    /**
     * 对齐屏幕左右边缘
     */
    fun snapToNearestEdge() {
        // Get screen width and current x position
        val statusBarHeight = DisplayHelper.getStatusBarHeight(context)
        // When windows sit below the status bar, the screen height and measured top are both
        // reduced by its height so they match window y.
        val viewTopPadding = hasVerticalOffset() // 有无垂直偏移量

        val screenWidth = DisplayHelper.getScreenWidth(context)
        val screenHeight = DisplayHelper.getScreenHeight(context).minus(if (viewTopPadding) statusBarHeight else 0)
        val location = IntArray(2)
        getLocationOnScreen(location)
        val (oldLeft, locationTop) = location
        val oldTop = locationTop.minus(if (viewTopPadding) statusBarHeight else 0)

        // 检查当前位置,判断自动重置
        var autoHide = false
        // Tuck when the window sticks out past the margin. With screenWidth 1080, width 200 and
        // edgeMargin 16, oldLeft 900 gives a right edge of 1100 > 1096, so it tucks.
        if (oldLeft < edgeMargin || oldLeft + width > edgeMargin + screenWidth) {
            // 超出边界,则重置状态
            autoHide = true
        }
        // 左对齐,还是右对齐
        val currLeft = if (oldLeft < edgeMargin) {
            edgeMargin
        } else if (oldLeft + width > screenWidth - edgeMargin) {
            // Pulls the right side back inside the margin: 1080 - 16 - 200 = 864.
            screenWidth - edgeMargin - width
        } else {
            oldLeft
        }
        // 检查顶部,底部边界
        val currTop = if (oldTop < edgeMargin) {
            edgeMargin
        } else if (oldTop + height > screenHeight) {
            // Bottom overflow is measured without the margin, but the window is placed edgeMargin
            // above the bottom.
            screenHeight - edgeMargin - height
        } else {
            oldTop
        }

        // 在这里实际更新窗口位置
        val margin = screenWidth - currLeft - width
        updateWindowPosition(margin, currTop)

        if (autoHide) {
            // 超出边界, 切换为贴边状态
            switchMode(3)
        } else {
            // 滑回边际
            animateToEdge()
            // 3s 后滑出屏幕
            scheduleAutoHide()
        }

        // Runs after either branch, so the position stored in AppConfig is the snapped one.
        saveWindowPosition()
    }
    /**
     * Any pending tuck is dropped first, so repeated calls restart the 3 s wait. A new tuck is
     * posted only when the camera config reports hdrEnabled, and a null config counts as false.
     */
    fun scheduleAutoHide() {
        // 这里实现3秒后移出到边缘的逻辑
        handler.removeCallbacksAndMessages(null)

        val isHdrEnabled = CameraConfigLiveData.value?.hdrEnabled?:false
        if(isHdrEnabled) {
            handler.postDelayed({
                switchMode(3)
            }, 3000)
        }
    }

    fun removeFromWindowManager() {
        // The setter cancels any running slide before the views are removed.
        stepAsideAnimator = null
        // 清理定时器
        handler.removeCallbacksAndMessages(null)
        // 清理所有子View
        removeAllViews()
        with(FloatWindowManager) {
            removeFloatView(this@BackstageFloatPreviewWindow)
            removeFloatView(leftTopView)
        }
    }

    /**
     * 窗口的负坐标有特殊意义,因此需要进行clamp约束
     */
    fun clampPosition(x: Int, y: Int? = null): Pair<Int, Int> {
        // x is kept within 0..screenWidth inclusive and y below the usable height; anything else
        // becomes edgeMargin. For example, (-5, null) with y at 40 returns (edgeMargin, 40), and a
        // null y uses the current layout y.
        val statusBarHeight = DisplayHelper.getStatusBarHeight(context)
        val viewTopPadding = hasVerticalOffset() // 有无垂直偏移量

        val screenWidth = DisplayHelper.getScreenWidth(context)
        val screenHeight = DisplayHelper.getScreenHeight(context).minus(if (viewTopPadding) statusBarHeight else 0)

        val newX = if (x in 0..screenWidth) x else edgeMargin
        val currTop = y ?: windowLayoutParams.y
        val newY = if (currTop in 0..<screenHeight) currTop else edgeMargin

        logd("BackstageFloatWindow", "input($x,$y)," + "output($newX,$newY)", null)

        return newX to newY
    }

    /**
     * Reading leftTopView creates the helper lazily if needed. Any non-zero screen y means windows
     * are shifted down.
     */
    fun hasVerticalOffset(): Boolean {
        val topPaddingView = leftTopView
        val location = IntArray(2).also { topPaddingView.getLocationOnScreen(it) }

        val paddingTop = location.getOrNull(1) ?: 0
        return (paddingTop != 0)
    }

    /**
     * Stores one of two x values, edgeMargin or screenWidth - edgeMargin - measuredWidth. In mode
     * 3 the raw x is compared with half the screen; otherwise the window centre is. With 1080 px,
     * width 200 and x 500, the centre is 600 > 540, so 864 is saved.
     */
    fun saveWindowPosition() {
        // 按左右吸附后的位置保存
        val eventX = when (3 == displayMode) {
            true -> if (windowLayoutParams.x > screenWidth / 2F) screenWidth - measuredWidth - edgeMargin else edgeMargin
            false -> if (windowLayoutParams.x + measuredWidth / 2F > screenWidth / 2F) screenWidth - edgeMargin - measuredWidth else edgeMargin
        }
        val newPosition = eventX to windowLayoutParams.y
        AppConfig.floatPreviewWindowPosition = newPosition
    }

    /**
     * Each attach starts minimized, whatever mode was last used.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 关联到窗口时的处理
        switchMode(2)
    }

    /**
     * Rebuilds the current mode's child so it lays out again under the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // 重置布局
        switchMode(displayMode)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 解绑
        removeFromWindowManager()
    }

    /**
     * Touches that pass through the child controls also restart the tuck timer.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        scheduleAutoHide()
        return super.onInterceptTouchEvent(event)
    }

    //添加 @SuppressLint("ClickableViewAccessibility") 注解
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // 任何操作都停止自动化
        handler.removeCallbacksAndMessages(null)
        // The setter cancels any running slide, so the drag starts from a still window.
        stepAsideAnimator = null

        when (event?.actionMasked) {
            // x is negated so MOVE can work in left-to-right deltas.
            MotionEvent.ACTION_DOWN -> {
                touchStartRawX = event.rawX.toInt()
                touchStartRawY = event.rawY.toInt()
                // 右对齐,需要反转坐标
                windowStartX = -windowLayoutParams.x
                windowStartY = windowLayoutParams.y
            }

            MotionEvent.ACTION_MOVE -> {
                // The new right offset is x - deltaX. Dragging 30 px right from x 100 gives 70,
                // which moves the window 30 px toward the right edge.
                val deltaX = event!!.rawX.toInt() - touchStartRawX
                val deltaY = event.rawY.toInt() - touchStartRawY
                // 右对齐,更新窗口位置时反转坐标
                updateWindowPosition(-windowStartX - deltaX, windowStartY + deltaY)
            }

            // CANCEL is handled like UP, so an interrupted drag still snaps and saves.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Snap to the nearest edge when the touch is released
                snapToNearestEdge()

                // 重置
                touchStartRawX = 0
                touchStartRawY = 0
                windowStartX = 0
                windowStartY = 0
            }
        }
        // The gesture is always consumed so MOVE and UP keep arriving here.
        return true
    }


    /**
     * 动画效果
     */
    fun animateToEdge() {
        // Picks a side from the window centre. With x 300, width 200 and 1080 px, 400 <= 540 gives
        // a target of edgeMargin. Assigning the animator starts the slide.
        val currX = windowLayoutParams.x
        val screenWidth = DisplayHelper.getScreenWidth(context)
        val targetX =
            if (currX + measuredWidth / 2F <= screenWidth / 2F) {
                edgeMargin // 目标点: 左边缘
            } else {
                screenWidth - edgeMargin - measuredWidth // 目标点: 右边缘
            }

        stepAsideAnimator = ValueAnimator.ofInt(currX, targetX)
    }

    /**
     * 切换显示状态: 1 最大化, 2 最小化, 3 贴边
     */
    // 禁用 Lint 检查 ClickableViewAccessibility
    @SuppressLint("ClickableViewAccessibility")
    fun switchMode(mode: Int) {
        // 停止自动移动
        handler.removeCallbacksAndMessages(null)
        // 清理所有子View
        removeAllViews()

        // 1. 隐藏窗口
        this.visibility = View.INVISIBLE

        // 2. 按模式添加子View
        when (mode) {
            // Only the child changes; the saved position is kept.
            1 -> {
                addView(BackstageMaximizeView(context))
                FloatWindowManager.updateFloatView(this, windowLayoutParams)
            }

            // The side is read from x before any move, so a window returning from the tuck comes
            // back on the same side.
            2 -> {
                addView(BackstageMinimizeView(context))

                // 默认右对齐,x记录的是右侧距离
                val leftAlign = windowLayoutParams.x <= screenWidth / 2F
                // 更新浮窗位置
                FloatWindowManager.updateFloatView(this, windowLayoutParams)
                // 重置自动缩进
                scheduleAutoHide()
                // 从贴边状态恢复时, 移回屏幕边缘
                if (displayMode == 3) {
                    // Posted so measuredWidth is the minimized child's width after layout, not the
                    // tucked view's width.
                    post {
                        val x = if (leftAlign) edgeMargin else screenWidth - edgeMargin - measuredWidth
                        val (finalX, finalY) = clampPosition(x)
                        updateWindowPosition(finalX, finalY)
                    }
                }
            }

            3 -> {
                // Decided before the tuck view is added, from the position the window had in the
                // previous mode.
                val leftAlign = windowLayoutParams.x <= screenWidth / 2F

                val floatingView = BackstageStepAsideView(context, leftAlign)
                addView(floatingView)

                // 更新浮窗口
                FloatWindowManager.updateFloatView(this, windowLayoutParams)
                // 调整左右
                val x = if (leftAlign) 0 else screenWidth - floatingView.containerSize.width
                // Places the tuck flush at x 0, or at screenWidth minus the container width, and
                // then clamps that x.
                val (finalX, finalY) = clampPosition(x)
                updateWindowPosition(finalX, finalY)
            }

            else -> return
        }

        // 更新显示模式
        displayMode = mode
        // 显示窗口
        post {
            // Shown only after the next layout pass. Mode values outside 1..3 return earlier and
            // leave the window invisible with no child.
            this.visibility = View.VISIBLE
        }
    }
    /**
     * A null y keeps the current y. Every call pushes the layout params to the window manager at
     * once.
     */
    fun updateWindowPosition(x: Int, y: Int? = null) {
        windowLayoutParams.x = x
        windowLayoutParams.y = y ?: windowLayoutParams.y
        FloatWindowManager.updateFloatView(this, windowLayoutParams)
    }
    companion object {
    }
}
