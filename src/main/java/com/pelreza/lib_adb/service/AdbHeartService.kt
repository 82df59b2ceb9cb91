/*
 * Keeps the ADB connection alive while this service exists by running a loop that checks it once a
 * minute and calls AdbConnection.reconnect() when it is down and was not disconnected manually.
 * Both onCreate and onStartCommand start the loop, and onDestroy cancels it through the shared
 * retryJob field.
 */
package com.pelreza.lib_adb.service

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
import li.AdbConnection

class AdbHeartService: LifecycleService() {


    /**
     * 开启下次连接重试服务
     */
    private var retryJob: Job? = null
    private fun startRetryService() {
        // Returns early while the previous loop is still active, so a later onStartCommand does
        // not launch a second loop.
        if (retryJob?.isActive == true) return
        retryJob = lifecycleScope.launch(Dispatchers.Default) {
            // Counts attempts since the last check that found the connection up or manually
            // closed; the post-increment logs 0 on the first attempt, then 1, 2 and so on, and the
            // else branch resets it.
            var retryCount = 0
            while (true) {
                // 重连失败时忽略异常，等待下次重试
                runCatching {
                    if (!AdbConnection.isManualDisconnect() && !AdbConnection.isConnected()) {
                        Logger.i("AdbHeartService", "start retry connecting, retryCount[${retryCount++}].")
                        AdbConnection.reconnect()
                    }
                    else {
                        Logger.i("AdbHeartService", "isManualDisconnect[${AdbConnection.isManualDisconnect()}] - connected[${AdbConnection.isConnected()}], so no need to reconnect")
                        retryCount = 0
                    }
                }
                // The delay sits outside runCatching, so a cancellation raised while waiting ends
                // the loop instead of being caught.
                delay(60 * 1000L) // 每60s循环
            }
        }
        Logger.i("AdbHeartService", "start adb retry service")
    }

    private fun stopRetryService() {
        retryJob?.cancel()
        retryJob = null
        Logger.i("AdbHeartService", "stop adb retry service")
    }

    override fun onCreate() {
        super.onCreate()
        Logger.i("AdbHeartService", "onCreate")
        startRetryService()
    }

    override fun onDestroy() {
        Logger.i("AdbHeartService", "onDestroy")
        stopRetryService()
        lifecycleScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.i("AdbHeartService", "onStartCommand")
        startRetryService()
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {

        fun start(context: Context) {

        }

        fun stop(context: Context) {

        }

    }

}
