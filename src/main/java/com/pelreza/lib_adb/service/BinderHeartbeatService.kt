/*
 * Declares a lifecycle-aware service whose only behaviour is to log its destruction and cancel the
 * coroutines in its lifecycleScope.
 */
package com.pelreza.lib_adb.service

import android.content.Context
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import log.Logger2 as Logger
import kotlinx.coroutines.cancel

class BinderHeartbeatService : LifecycleService() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Both log lines run after super.onDestroy(), so they follow the base class's own destroy
        // handling.
        Logger.i("BinderHeartbeatService", "Service onDestroy")


        // 取消所有协程
        lifecycleScope.cancel()

        Logger.i("BinderHeartbeatService", "Service Destroyed")
    }

    companion object {

        fun start(ctx: Context) {

        }

        fun stop(ctx: Context) {

        }

    }
}
