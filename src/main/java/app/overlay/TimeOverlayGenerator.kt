/*
 * Draws a clock overlay in the top-right corner. initialize creates the TimeOverlayView and
 * subscribes to TimestampLiveData forever, and release unsubscribes, so the two calls must stay
 * paired or the observer remains registered. Each non-null timestamp updates the view and redraws
 * it. A size change only resizes the view, so the new layout appears with the next timestamp.
 */
package app.overlay

import android.content.Context
import android.graphics.Point
import androidx.lifecycle.Observer
import com.pelreza.escort_auto.widget.overlay.TimeOverlayView
import byd.livedata.TimestampLiveData
import overlay.OverlayGenerator

class TimeOverlayGenerator(
    private val context: Context,
) : OverlayGenerator("TimeOverlayGenerator") {

    private var timeView: TimeOverlayView? = null
    private var timeObserver = TimeObserver()


    override fun initialize() {
        timeView = TimeOverlayView(context)
        TimestampLiveData.observeForever(timeObserver)
        super.initialize()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        timeView?.updateSize(width, height)
    }

    override fun release() {
        super.release()
        timeView = null
        TimestampLiveData.removeObserver(timeObserver)
    }


    private fun drawTime(reDraw: Boolean = false) {
        val timeView = this.timeView ?: return
        val speedBitmap = timeView.toBitmap(reDraw) ?: return
        // Right-aligns the bitmap: with width 1920 and a 300 px bitmap, x is 1620.
        val pos = Point(getWidth() - speedBitmap.width, 0)
        setOverlay(speedBitmap, pos)
    }


    private inner class TimeObserver : Observer<Long?> {
        override fun onChanged(value: Long?) {
            val timestamp = value ?: return
            timeView?.let {
                it.setTime(timestamp)
            } ?: return
            drawTime()
        }
    }


}
