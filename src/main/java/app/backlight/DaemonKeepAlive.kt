/*
 * Turns the keep-alive daemon and the pieces tied to it on or off as one unit, based on app
 * configuration and storage settings. updateDaemon asks shouldRunDaemon and then calls either
 * startDaemon or stopDaemon. startDaemon starts the keep-alive service, starts the notification
 * agent and sentry state only when the agent is not yet running, and restarts the file manager.
 * stopDaemon undoes these steps, and the sentry state is set to -1 before it is released.
 */
package app.backlight

import app.config.AppConfig
import app.core.AppContextHolder
import app.processnotify.ProcessNotificationAgent
import com.pelreza.escort_auto.service.DaemonProcessKeepAliveService
import device2.SdCardInfo
import byd.livedata.BydSentryStateLiveData
import sentry.livedata.SentryStateManager
import vehicle.settings.ProcessConfig

object DaemonKeepAlive {

    /**
     * 更新守护进程状态.
     */
    fun updateDaemon() {
        if (shouldRunDaemon()) {
            stopDaemon()
        } else {
            startDaemon()
        }
    }

    fun shouldRunDaemon(): Boolean {
        val appConfig = AppConfig
        // True only when normalRecordMode is not 1, all five switches are off, and both the
        // configured SD card and the selected storage use the default SD card path.
        return appConfig.normalRecordMode != 1
                && !appConfig.adbShutDownCompatSwitch
                && !appConfig.isEnableBydPanoramicRecording
                && !appConfig.adbVehicleStatusCompatSwitch
                && !ConfigHelper
            .loadConfig().enable
                && !ProcessConfig.isRemoteMonitorEnabled()
                && appConfig.sdCardInfo?.path == SdCardInfo.getDefault().path
                && ProcessConfig.selectedStorageObject?.path ==
                SdCardInfo.getDefault().path
    }

    fun startDaemon() {
        DaemonProcessKeepAliveService.startService(AppContextHolder.getContext())
        // Checking the agent first keeps repeated start calls from resetting the sentry state to 0
        // and calling init again while the agent already runs.
        if (!ProcessNotificationAgent.running) {
            SentryStateManager.updateState(0)
            ProcessNotificationAgent.start()
            BydSentryStateLiveData.init()
        }

        // 开启文件服务.
        ProcessFileManager.start(true)
    }

    fun stopDaemon() {
        DaemonProcessKeepAliveService.stopService(AppContextHolder.getContext())
        ProcessNotificationAgent.stop()
        SentryStateManager.updateState(-1)
        BydSentryStateLiveData.release()
        SentryStateManager.release()

        ProcessFileManager.stop()
    }
}
