package com.pelreza.escort_auto.service

import adb.function.ExecCommand
import android.content.Context
import android.content.Intent
import app.adb.AdbHelper
import daemon.DaemonProcessService

/**
 * 守护辅助进程: 辅助进程提供的 binder 死亡或未送达时, 通过 ADB 重新拉起辅助进程
 * (ServiceStarter, 由 app_process 以 shell 身份运行)
 */
internal class DaemonProcessKeepAliveService : DaemonProcessService() {

    companion object {
        private const val SERVICE_STARTER = "com.pelreza.escort_auto.util.process.ServiceStarter"

        fun startService(context: Context) {
            context.startService(Intent(context, DaemonProcessKeepAliveService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, DaemonProcessKeepAliveService::class.java))
        }
    }

    override val daemonTags: List<String> = listOf("ProcessNotificationService", "ProcessFileManageService")

    override suspend fun startDaemonProcess(tag: String) {
        AdbHelper.waitForConnection()
        AdbHelper.runCmd(
            ExecCommand("CLASSPATH=${applicationInfo.sourceDir} nohup app_process /system/bin $SERVICE_STARTER >/dev/null 2>&1 &")
        )
    }
}
