/*
 * Runs a repeating task on a HandlerThread of its own, which exists only from resume until pause
 * or stop. The task sends one beat and schedules the next on the same handler, and clearing the
 * handler ends the chain.
 */
package live.processor

import android.os.Handler
import android.os.HandlerThread
import app.sentry.ByteChecker
import com.pelreza.escort_auto.proto.Live
import log.Logger2

/**
 * Keeps the live socket alive: while it is open, a heartbeat (5000) carrying the time is sent at once and then
 * every 50 s; the server's receipt is logged.
 */
class HeartbeatProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    private var handler: Handler? = null

    private val beat = object : Runnable {
        override fun run() {
            val sent = send(Live.Message.newBuilder().setType3(1).setCmdType2(5000)
                .setHeart2(System.currentTimeMillis().toString()).build())
            Logger2.debug(TAG, "heartbeat sent:$sent", null)
            // Reposts itself through the current handler, so the one post in resume gives a beat
            // every 50000 ms until stopBeating clears the handler.
            handler?.postDelayed(this, INTERVAL_MS)
        }
    }

    override fun handlesMessageType(type: Int): Boolean = type == 5000

    override fun resume() {
        super.resume()
        // Tears down any running thread first, so a second resume without a pause doesn't leave
        // two beat loops.
        stopBeating()
        // A fresh thread each time, because a looper that has quit can't be started again.
        val thread = HandlerThread("thread.name.process.heartbeat").apply { start() }
        handler = Handler(thread.looper).apply { post(beat) }
    }

    override fun pause() {
        super.pause()
        stopBeating()
    }

    override fun stop() {
        super.stop()
        stopBeating()
    }

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        Logger2.debug(TAG, "heartbeat receipt:${msg.heart}", null)
    }

    private fun stopBeating() {
        val current = handler ?: return
        // Cleared first, so the beat's own repost, which reads this field, finds nothing to post
        // to.
        handler = null
        current.removeCallbacksAndMessages(null)
        current.looper.quitSafely()
    }

    companion object {
        private const val TAG = "HeartbeatProcessor"
        private const val INTERVAL_MS = 50000L
    }
}
