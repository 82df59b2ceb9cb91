/*
 * OkHttp calls these hooks when a body finishes, with its byte count, and each count is recorded
 * with the statistics manager under this tag.
 */
package app.sign

import app.backlight.TrafficStatisticManager
import okhttp3.Call
import okhttp3.EventListener

/** Counts an OkHttp client's traffic under [tag]: request bodies as upload (1), response bodies as download (2). */
class TrafficEventListener(private val tag: String) : EventListener() {

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        TrafficStatisticManager.recordTraffic(1, tag, byteCount)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        TrafficStatisticManager.recordTraffic(2, tag, byteCount)
    }
}
