/*
 * Construction registers the listener and applies the stored switch at once, so the recorder and
 * monitors match the setting before any notice arrives. Every change goes through follow, which
 * starts or stops the recorder and both monitors together. Repeating the same value calls start or
 * stop again.
 */
package app.backlight

import android.content.Intent
import android.os.Bundle
import app.battery.BatteryMonitor
import app.battery.DeviceWakeupMonitor
import app.storage.ProcessContext
import eventbus.EventBus
import sentry.SentryRecordService

/**
 * The helper process's sentry host (ServiceStarter creates it): sentry recording runs while the sentry switch is
 * on. It starts with the stored switch, follows the app's "flameout.sentry.state.changed" notices (the settings'
 * switch, key.state), and [broadcastSentryConfigChanged] applies a switch saved here from the cloud and tells the
 * app, whose sentry settings and state reload. While sentry is on, the engine-off monitors run: the battery monitor
 * (the voltage monitor that ProcessConfig.flameoutWakeupMode picks) and the screen and Wi-Fi wake monitor.
 */
class FlameoutService {
    private val recordService = SentryRecordService()
    private val monitors = listOf(BatteryMonitor(), DeviceWakeupMonitor(WakeupHelper(ProcessContext.context)))

    private val stateListener = object : EventBus.EventListener2 {
        override fun onEvent(action: String, data: Bundle?) {
            // A notice with no extras, or without key.state, counts as off and stops recording.
            follow(data?.getBoolean("key.state", false) ?: false)
        }
    }

    init {
        EventBus.register("flameout.sentry.state.changed", stateListener)
        follow(ConfigHelper.loadConfig().enable)
    }

    fun broadcastSentryConfigChanged() {
        follow(ConfigHelper.loadConfig().enable)
        // The switch is applied before the broadcast, so the app reloads after this process
        // already follows it.
        ProcessContext.context.sendBroadcast(Intent("action.refresh.sentry.config.by.remote"))
    }

    private fun follow(enabled: Boolean) {
        if (enabled) recordService.startService() else recordService.stopService()
        monitors.forEach { if (enabled) it.start() else it.stop() }
    }
}
