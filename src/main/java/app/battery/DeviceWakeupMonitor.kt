/*
 * Runs WakeupHelper calls on a private HandlerThread, keyed by message code. start posts 2
 * (wakeUpScreen at the current uptime), 3 (setWakeEnabled(false)) and 1 (enableWifi), and one
 * looper runs them in that order. Code 1 reposts itself every 60000 ms until stop. Each call logs
 * its own failure instead of throwing.
 */
package app.battery

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import app.backlight.WakeupHelper
import java.lang.ref.WeakReference
import log.Logger2

class DeviceWakeupMonitor(private val wakeupHelper: WakeupHelper) : Monitor {

    /**
     * Null before start and after stop; every send uses it through a null check, so nothing is
     * posted then.
     */
    private var handler: WakeupHandler? = null

    override fun start() {
        // Releases any earlier handler and thread first, so a second start never leaves two
        // 60-second loops.
        stop()
        Logger2.debug("DeviceWakeupMonitor", "startMonitor", null)
        handler = WakeupHandler(this)
        sendMessage(2)
        sendMessage(3)
        sendMessage(1)
    }

    override fun stop() {
        Logger2.debug("DeviceWakeupMonitor", "stopMonitor", null)
        handler?.release()
        handler = null
    }

    private fun monitorWakeup() {
        val result = runCatching { wakeupHelper.enableWifi() }
        result.onSuccess { Logger2.debug("DeviceWakeupMonitor", "monitorWakeup success", null) }
        result.onFailure { error -> Logger2.error("DeviceWakeupMonitor", "monitorWakeup error", error) }
        // Rescheduled whether or not enableWifi failed, so the loop keeps running until release
        // removes it.
        sendMessageDelayed(1, 60000L)
    }

    private fun sendMessage(what: Int) {
        Logger2.debug("DeviceWakeupMonitor", "sendMessage, msg: $what", null)
        handler?.sendEmptyMessage(what)
    }

    private fun sendMessageDelayed(what: Int, delayMs: Long) {
        Logger2.debug("DeviceWakeupMonitor", "sendMessageDelayed, msg: $what, delayMs: $delayMs", null)
        handler?.sendEmptyMessageDelayed(what, delayMs)
    }

    private fun sleepScreen() {
        val result = runCatching { wakeupHelper.setWakeEnabled(false) }
        result.onSuccess { Logger2.debug("DeviceWakeupMonitor", "sleepScreen success", null) }
        result.onFailure { error -> Logger2.error("DeviceWakeupMonitor", "sleepScreen error", error) }
    }

    private fun wakeupUsb() {
        val result = runCatching { wakeupHelper.wakeUpScreen(SystemClock.uptimeMillis()) }
        result.onSuccess { Logger2.debug("DeviceWakeupMonitor", "wakeupUsb success", null) }
        result.onFailure { error -> Logger2.error("DeviceWakeupMonitor", "wakeupUsb error", error) }
    }

    /**
     * Each instance starts its own thread through the default argument, and holds the monitor only
     * weakly.
     */
    private class WakeupHandler(
        private val monitorRef: WeakReference<DeviceWakeupMonitor>,
        private val thread: HandlerThread =
            HandlerThread("thread.name.device.wakeup.monitor").also { it.start() }
    ) : Handler(thread.looper) {

        constructor(monitor: DeviceWakeupMonitor) : this(WeakReference(monitor))

        fun release() {
            // Removes the pending code 1 first, then quits the looper and waits at most 50 ms for
            // the thread.
            removeCallbacksAndMessages(null)
            thread.quit()
            runCatching { thread.join(50L) }
            monitorRef.clear()
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Logger2.debug("DeviceWakeupMonitor", "handleMessage:${msg.what}", null)
            when (msg.what) {
                // A cleared reference turns each case into a no-op, and other codes are ignored.
                1 -> monitorRef.get()?.monitorWakeup()
                2 -> monitorRef.get()?.wakeupUsb()
                3 -> monitorRef.get()?.sleepScreen()
            }
        }
    }
}
