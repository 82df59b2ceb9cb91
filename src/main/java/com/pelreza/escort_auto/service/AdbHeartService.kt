/*
 * Keeps an ADB connection alive from a started Android service by checking it once a minute and
 * reconnecting when needed. onCreate and onStartCommand both call startRetryService, which
 * launches one endless coroutine on the IO dispatcher inside lifecycleScope. Each pass reconnects
 * only when the connection is down and no manual disconnect is flagged; otherwise it resets the
 * retry counter. onDestroy cancels that job and then the whole scope. The companion's start and
 * stop wrap startService and stopService for callers.
 */
package com.pelreza.escort_auto.service

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import log.Logger2 as Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.adb.AdbHelper as AdbManager

class AdbHeartService : LifecycleService() {

    /**
     * Holds the single polling loop; it is null after stopRetryService and set again on the next
     * start.
     */
    private var retryJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        Logger.log(TAG, "onCreate")
        startRetryService()
    }

    override fun onDestroy() {
        Logger.log(TAG, "onDestroy")
        stopRetryService()
        // Cancelling the scope also ends any other coroutine launched in it, not just retryJob.
        lifecycleScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log(TAG, "onStartCommand")
        startRetryService()
        return super.onStartCommand(intent, flags, startId)
    }

    fun startRetryService() {
        // The first start runs both onCreate and onStartCommand, so without this guard two loops
        // would poll side by side.
        if (retryJob?.isActive == true) return
        retryJob =
            lifecycleScope.launch(Dispatchers.IO) {
                // Counts consecutive reconnect attempts: three failed passes in a row log 0, 1 and
                // 2, and a pass that finds the link up resets it to 0.
                var retryCount = 0
                while (true) {
                    if (!AdbManager.isManualDisconnect() && !AdbManager.isConnected()) {
                        Logger.log(
                            TAG,
                            "start retry connecting, retryCount[${retryCount++}]."
                        )
                        AdbManager.connect()
                    } else {
                        Logger.log(
                            TAG,
                            "isManualDisconnect[${AdbManager.isManualDisconnect()}] - connected[${AdbManager.isConnected()}]" +
                                    ", so no need to reconnect"
                        )
                        retryCount = 0
                    }
                    // delay is a suspension point, so cancelling retryJob ends the loop here
                    // between checks.
                    delay(RETRY_INTERVAL)
                }
            }
        Logger.log(TAG, "start adb retry service")
    }

    fun stopRetryService() {
        retryJob?.cancel()
        retryJob = null
        Logger.log(TAG, "stop adb retry service")
    }

    companion object {
        private const val TAG = "AdbHeartService"

        /**
         * 60 × 1000 = 60000 ms, one check per minute.
         */
        private const val RETRY_INTERVAL = 60L * 1000

        fun start(context: Context) {
            context.startService(Intent(context, AdbHeartService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, AdbHeartService::class.java))
        }
    }
}
