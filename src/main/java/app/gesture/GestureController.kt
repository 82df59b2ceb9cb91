/*
 * Sends each touch event to a ScaleGestureDetector and, unless a scale is running, to a
 * GestureDetector. Both detectors report into one ForwardingListener, which relays every callback
 * to the caller's GestureListener and adds scroll start and end callbacks. The first onScroll
 * after a down opens a scroll, and a touch end or the start of a scale closes it. The forwarder's
 * flags are reset in onDown, so each gesture starts fresh.
 */
package app.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * 手势控制器，合并处理普通手势与缩放手势
 */
class GestureController(context: Context, listener: GestureListener) {

    private val forwardingListener = ForwardingListener(listener)
    private val gestureDetector = GestureDetector(context, forwardingListener)
    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, forwardingListener)
    /**
     * Read by ForwardingListener.onScroll: when false, scrolling is dropped once a scale has begun
     * in the current gesture.
     */
    private var isEnabled = true

    init {
        gestureDetector.setOnDoubleTapListener(forwardingListener)
        //禁用快速缩放
        scaleDetector.setQuickScaleEnabled(false)
    }

    fun isEnabled() = isEnabled

    /**
     * Returns true when either detector consumed the event. Touch end is forwarded before either
     * detector sees the event, so on ACTION_UP onScrollEnd reaches the listener before any onFling
     * the GestureDetector raises for that same event.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL
            || event.action == MotionEvent.ACTION_OUTSIDE
        ) {
            forwardingListener.onTouchEnd(event)
        }
        var ret = scaleDetector.onTouchEvent(event)
        // While a scale is in progress the GestureDetector is not fed, so no scroll, tap or long
        // press is reported mid-pinch, and ret keeps the scale detector's result.
        ret = ret or if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(
            event
        ) else ret
        return ret
    }


    /**
     * 手势监听器
     */
    interface GestureListener :
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener {

        /**
         * 手指离开屏幕、触摸取消或触摸发生在外部时触发
         */
        fun onTouchEnd(event: MotionEvent?)

        /**
         * 滚动开始
         */
        fun onScrollStart(event: MotionEvent?)

        /**
         * 滚动结束（手指离开屏幕或缩放开始时）
         */
        fun onScrollEnd(event: MotionEvent?)
    }


    /**
     * Every callback defaults to a no-op or false except onScroll, which subclasses must still
     * implement. Because onScaleBegin returns false, the scale detector never enters progress for
     * a subclass that leaves it alone, so the GestureDetector keeps receiving every event.
     */
    abstract class SimpleGestureListener : GestureListener {

        override fun onTouchEnd(event: MotionEvent?) {}

        override fun onScrollStart(event: MotionEvent?) {}

        override fun onScaleEnd(detector: ScaleGestureDetector) {}

        override fun onScrollEnd(event: MotionEvent?) {}

        override fun onScale(detector: ScaleGestureDetector): Boolean = false

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = false

        override fun onDoubleTap(e: MotionEvent): Boolean = false

        override fun onDoubleTapEvent(e: MotionEvent): Boolean = false

        override fun onDown(e: MotionEvent): Boolean = false

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean = false

        override fun onLongPress(e: MotionEvent) {}

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = false

        override fun onSingleTapUp(e: MotionEvent): Boolean = false


    }


    /**
     * 转发手势回调，并管理 [onScrollStart] 和 [onScrollEnd] 的调用。
     * 未启用时，缩放开始后不再响应 [onScroll]。
     */
    private inner class ForwardingListener(private val listener: GestureListener) : GestureListener {

        /**
         * True from the first onScroll of a gesture until its onScrollEnd, so scroll start and end
         * each fire once; lastEvent copies the latest move for when a scale cuts the scroll short.
         */
        private var pendingScroll: Boolean = false//待滑动
        private var lastEvent: MotionEvent? = null
        /**
         * Cleared only in onDown, so after a pinch ends it stays true for the rest of that
         * gesture.
         */
        private var scaleInProgress: Boolean = false//缩放中

        /**
         * An open scroll is closed first, so the listener sees onScrollEnd before onScaleBegin.
         * Both branches return the listener's answer, which decides whether the detector counts
         * the scale as in progress.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaleInProgress = true
            return if (pendingScroll) {
                pendingScroll = false
                onScrollEnd(lastEvent)
                listener.onScaleBegin(detector)
            } else {
                listener.onScaleBegin(detector)
            }
        }

        /**
         * Example: down, two moves, then up gives onDown, onScrollStart, two onScroll calls, then
         * here onTouchEnd followed by onScrollEnd with the up event.
         */
        override fun onTouchEnd(event: MotionEvent?) {
            listener.onTouchEnd(event)
            if (pendingScroll) {
                pendingScroll = false
                lastEvent = null
                onScrollEnd(event)
            }
        }

        override fun onScrollStart(event: MotionEvent?) {
            listener.onScrollStart(event)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener.onScaleEnd(detector)
        }

        override fun onScrollEnd(event: MotionEvent?) {
            listener.onScrollEnd(event)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean =
            listener.onScale(detector)

        override fun onDoubleTap(e: MotionEvent): Boolean =
            listener.onDoubleTap(e)

        override fun onDoubleTapEvent(e: MotionEvent): Boolean =
            listener.onDoubleTapEvent(e)

        /**
         * Clearing both flags at each down keeps a scale or scroll from the previous gesture from
         * suppressing or closing anything in this one.
         */
        override fun onDown(e: MotionEvent): Boolean {
            scaleInProgress = false
            pendingScroll = false
            return listener.onDown(e)
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean =
            listener.onFling(e1, e2, velocityX, velocityY)

        override fun onLongPress(e: MotionEvent) {
            listener.onLongPress(e)
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // With isEnabled false, every scroll after a scale has begun returns false until the
            // next down, even after the pinch ends.
            return if (!isEnabled && scaleInProgress) {
                //缩放中不滚动
                pendingScroll = false
                false
            } else {
                if (!pendingScroll) {
                    pendingScroll = true
                    // The start is reported with e1, the event GestureDetector pairs with this
                    // scroll, which the signature allows to be null.
                    onScrollStart(e1)
                }
                lastEvent = MotionEvent.obtain(e2)
                listener.onScroll(e1, e2, distanceX, distanceY)
            }
        }

        override fun onShowPress(e: MotionEvent) {
            listener.onShowPress(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean =
            listener.onSingleTapConfirmed(e)

        override fun onSingleTapUp(e: MotionEvent): Boolean =
            listener.onSingleTapUp(e)

    }

}
