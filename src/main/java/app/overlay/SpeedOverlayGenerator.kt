/*
 * Draws the current vehicle speed as an overlay bitmap at the origin. A SpeedProvider pushes each
 * new speed into SpeedCallback, which updates the SpeedOverlayView and redraws without forcing.
 * Size changes resize the view and force a full redraw. setSpeedMode picks which source the
 * provider uses and can be called from any thread. Speeds that arrive before initialize creates
 * the view, or after release clears it, are ignored.
 */
package app.overlay

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import app.backlight.SpeedProvider
import app.sdk.MainThreadChecker
import com.pelreza.escort_auto.widget.overlay.SpeedOverlayView
import log.Logger2
import overlay.OverlayGenerator

class SpeedOverlayGenerator(
    private val context: Context,
) : OverlayGenerator("SpeedOverlayGenerator") {

    private var speedView: SpeedOverlayView? = null
    private var speedSource = SpeedProvider(SpeedCallback())
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until the first setSpeedMode call, so that first call always reaches the provider.
     */
    private var isGpsMode: Boolean? = null


    override fun initialize() {
        speedView = SpeedOverlayView(context)
        super.initialize()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        speedView?.updateSize(width, height)
        drawSpeed(true)
    }

    override fun release() {
        super.release()
        speedSource.release(context)
        speedView = null
    }


    /**
     * Switches the speed source (GPS: 0, API: 1) on the main thread.
     */
    fun setSpeedMode(useGps: Boolean) {
        // 同一モードであれば何もしない
        if (this.isGpsMode == useGps) return
        Logger2.debug(TAG, "setSpeedMode:${if (useGps) "GPS" else "API"}", null)
        // The mode is recorded before the task runs, so a repeated call that arrives while a
        // posted switch is still pending is dropped.
        this.isGpsMode = useGps
        val task: () -> Unit = {
            if (useGps) {
                speedSource.setMode(context, 0)
            } else {
                speedSource.setMode(context, 1)
            }
        }
        if (MainThreadChecker.isMainThread()) {
            task()
        } else {
            handler.post(task)
        }
    }

    private fun drawSpeed(reDraw: Boolean) {
        val speedView = this.speedView ?: return
        val speedBitmap = speedView.toBitmap(reDraw) ?: return
        setOverlay(speedBitmap, Point(0, 0))
    }

    private inner class SpeedCallback : (Float) -> Unit {
        override fun invoke(speed: Float) {
            val speedView = this@SpeedOverlayGenerator.speedView ?: return
            // Truncates toward zero, e.g. 59.9 becomes 59.
            speedView.setSpeed(speed.toInt())

            drawSpeed(false)
        }

    }

    companion object {
        private const val TAG = "SpeedOverlayGenerator"
    }

}
