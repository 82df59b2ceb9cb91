/*
 * Lets frames through at most maxFps times per second by remembering when the last accepted frame
 * arrived.
 */
package fps

import log.Logger2

class FpsLimiter(private val tag: String) {
    private var lastFrameNs = 0L
    private var maxFps = 30

    fun getFrameIntervalNs(): Long {
        // Integer nanoseconds: 30 fps gives 33333333.
        return 1_000_000_000L / maxFps
    }

    fun reset() {
        lastFrameNs = 0L
        Logger2.d(tag, "fps limiter reset")
    }

    fun setMaxFps(fps: Int) {
        if (fps > 0) {
            maxFps = fps
            Logger2.d(tag, "set max fps: $fps")
        } else {
            Logger2.w(tag, "invalid fps: $fps, ignored")
        }
    }

    fun shouldSkipFrame(): Boolean {
        val currentTime = System.nanoTime()
        // The first call after construction or reset always passes, since lastFrameNs is 0;
        // skipped frames do not update the time.
        return if (lastFrameNs != 0L && currentTime - lastFrameNs < getFrameIntervalNs()) {
            true
        } else {
            lastFrameNs = currentTime
            false
        }
    }
}
