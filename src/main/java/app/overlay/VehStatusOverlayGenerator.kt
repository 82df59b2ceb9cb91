/*
 * Renders vehicle status data as an overlay bitmap at the origin. initialize creates the status
 * view with a target width and starts observing VehicleStatusLiveData, and release stops that
 * observation. Each non-null result is pushed into the view and drawn. Each size change updates
 * the target width and draws again.
 */
package app.overlay

import android.content.Context
import android.graphics.Point
import androidx.lifecycle.Observer
import com.pelreza.escort_auto.widget.EscortOverlayVehicleStatusView
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import byd.livedata.VehicleStatusLiveData
import overlay.OverlayGenerator

class VehStatusOverlayGenerator(
    private val context: Context,
) : OverlayGenerator("VehStatusOverlayGenerator") {

    private var statusView: EscortOverlayVehicleStatusView? = null
    private val statusObserver = VehicleStatusObserver()

    override fun initialize() {
        statusView = EscortOverlayVehicleStatusView(context).also {
            // 幅が確定するまでは1920固定にしておく。
            if (getWidth() == 0) {
                it.setTargetWidth(1920)
            } else {
                it.setTargetWidth(getWidth())
            }
        }

        VehicleStatusLiveData.observeForever(statusObserver)
        super.initialize()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        // Replaces the 1920 placeholder set in initialize once a real width is known.
        statusView?.setTargetWidth(width)
        drawStatus()
    }

    override fun release() {
        super.release()
        VehicleStatusLiveData.removeObserver(statusObserver)
        statusView = null
    }

    private fun drawStatus(reDraw: Boolean = false) {
        val statusView = this.statusView ?: return
        // captureBitmapIfNeeded can return null, and in that case setOverlay is not called.
        val bmp = statusView.captureBitmapIfNeeded(reDraw)
        bmp ?: return
        setOverlay(bmp, Point(0, 0))
    }


    private inner class VehicleStatusObserver : Observer<VehicleStatusData.Result?> {
        override fun onChanged(value: VehicleStatusData.Result?) {
            // Null results, and results that arrive before initialize or after release, are
            // ignored.
            val data = value ?: return
            val statusView = this@VehStatusOverlayGenerator.statusView ?: return

            statusView.updateResult(data)
            drawStatus()
        }
    }


}
