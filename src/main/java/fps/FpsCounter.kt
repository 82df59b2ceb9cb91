/*
 * Counts tick calls and, once at least interval milliseconds have passed, passes the count to
 * Logger2.d and starts a new window.
 */
package fps

import android.os.SystemClock
import log.Logger2

class FpsCounter(
    private val tag: String,
    private val nickname: String = "",
    private val interval: Long = 1000,
) {
    private var lastTimeMs = SystemClock.uptimeMillis()
    private var count = 0
    fun tick(): Boolean {
        count++
        val current = SystemClock.uptimeMillis()
        if (current-lastTimeMs >= interval) {
            // A window holding only one tick is not closed; counting continues, so the next tick
            // reports 2.
            val fps = if (count == 1) {
                false
            } else {
                Logger2.d(tag, "$nickname fps counter:$count")
                count = 0
                lastTimeMs = current
                true
            }
            return fps
        }
        return false
    }

    fun reset() {
        count = 0
        lastTimeMs = SystemClock.uptimeMillis()
    }
}
