/*
 * Defines a recorder contract: start reports readiness or failure through Callback, startRecord
 * takes a config, a url and overlays, and isRunning and stop cover the session.
 */
package app.camera

import com.pelreza.media.model.VideoRecordConfig
import overlay.OverlayGenerator

interface Recorder {

    fun start(callback: Callback)

    fun startRecord(
        config:        VideoRecordConfig,
        url:           String,
        vararg overlays: OverlayGenerator
    )



    fun isRunning(): Boolean
    fun stop()

    interface Callback {
        fun onReady()
        fun onFailure(e: Exception)
    }
}
