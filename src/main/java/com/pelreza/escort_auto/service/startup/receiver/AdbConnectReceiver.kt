/*
 * Handles the "action.adb.connected" broadcast by setting the ADB-approved flag in AppConfig and
 * enqueueing the device-properties report worker. A null context or any other action is ignored.
 */
package com.pelreza.escort_auto.service.startup.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelreza.escort_auto.worker.ReportDevicePropertiesWorker
import app.config.AppConfig

class AdbConnectReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        if (intent?.action == "action.adb.connected") {
            if (!AppConfig.isLastAdbAuthApproved) {
                AppConfig.isLastAdbAuthApproved = true
            }

            // 上传设备参数
            ReportDevicePropertiesWorker.enqueue(context)
        }
    }
}
