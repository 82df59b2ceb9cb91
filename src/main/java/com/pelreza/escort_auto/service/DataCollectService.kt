package com.pelreza.escort_auto.service

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleService
import log.Logger2

/**
 * 数据采集服务
 * Started with the record service (and by DataCollectWorker once permissions and a device id
 * exist); it hosts the cloud data-collection handlers (app.reporting.*) for as long as it runs.
 */
class DataCollectService : LifecycleService() {

    companion object {
        private const val TAG = "DataCollectService"

        fun start(ctx: Context) {
            runCatching {
                ctx.startService(Intent(ctx, DataCollectService::class.java))
            }.onFailure {
                Logger2.error(TAG, "start service fail", it)
            }
        }

        fun stop(ctx: Context) {
            runCatching {
                ctx.stopService(Intent(ctx, DataCollectService::class.java))
            }.onFailure {
                Logger2.error(TAG, "stop service fail", it)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.debug(TAG, "DataCollectService Created", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug(TAG, "DataCollectService Destroyed", null)
    }
}
