/*
 * Sends a 3001 heartbeat carrying the device id from its own background thread every 50 seconds.
 * onStart posts the first beat and each beat schedules the next. onStop clears pending beats but
 * keeps the thread, and onRelease also ends the thread.
 */
package app.reporting

import android.os.Handler
import android.os.HandlerThread
import app.sentry.ByteValidator

class HeartbeatHandler(impl: ByteValidator) : BaseMessageHandler(impl) {

    // Handler on a dedicated background thread, created on first use
    private val handlerLazy = lazy {
        val thread = HandlerThread(threadName)
        thread.start()
        Handler(thread.looper)
    }

    private val heartbeatTask = Runnable {
        sendMessageWithId(3001, deviceId())
        // Rescheduling from inside the task forms the loop; only removing the callbacks breaks it.
        scheduleNext()
    }

    override fun accepts(type: Int): Boolean {
        return 3002 == type
    }

    override fun onStart() {
        super.onStart()
        getHandler().post(heartbeatTask)
    }

    override fun onStop() {
        super.onStop()
        getHandler().removeCallbacksAndMessages(null)
    }

    override fun onRelease() {
        super.onRelease()
        // If the handler was never used, this first creates and starts the thread, which is then
        // quit.
        val handler = getHandler()
        handler.removeCallbacksAndMessages(null)
        val handlerThread = handler.looper.thread as? HandlerThread
        if (null != handlerThread) {
            handlerThread.quit()
            try {
                // Waits at most 200 ms for the thread to end; an interrupt only ends the wait.
                handlerThread.join(200)
            } catch (ignored: InterruptedException) {
            }
        }
    }

    fun getHandler(): Handler {
        return handlerLazy.value
    }

    fun scheduleNext() {
        getHandler().postDelayed(heartbeatTask, 50000L)
    }

    companion object {

        private val threadName = "escort.datacollect.thread.name.heartbeat.handler"
    }
}
