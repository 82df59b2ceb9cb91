/*
 * Handles a startup broadcast by logging the intent and its extras, storing the quick-boot flag,
 * and then deciding on the IO dispatcher whether to start the recording service or open the app's
 * launch screen. Unless the broadcast came from accessibility, it first resets the flameout wakeup
 * state. Control then passes through a chain of early returns: the self-startup setting is off or
 * unset, the context is null, or the service is already running. Only a BOOT_COMPLETED action goes
 * further, where the privacy agreement and checkAllPermissionsDenied choose between a direct
 * service start and the launcher activity.
 */
package com.pelreza.escort_auto.service.startup.receiver

import app.analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bootstrap.AppInitializer
import app.camera3.CameraConfigLiveData
import com.pelreza.escort_auto.service.CameraRecordService
import app.config.AppConfig
import device2.AndroidUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import app.permission.PermissionHelper
import vehicle.settings.ProcessConfig

// 自启动广播
class DeviceCompletedReceiver : BroadcastReceiver() {

    private val TAG: String = "DeviceCompletedReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        // 手机开机
        Logger2.debug(
            TAG,
            "action[${intent?.action}], extras size[${intent?.extras?.size() ?: 0}]",
            null,
        )

        intent?.extras?.keySet()?.forEach { key ->
            val value = intent.extras?.get(key)
            Logger2.debug(TAG, "extra key: $key, value: $value", null)
        }

        // A missing extras bundle or a missing key both give false.
        val isQuickBoot = intent?.extras?.getBoolean("from_quickboot", false) ?: false
        val fromAccessibility = intent?.extras?.getBoolean("from_accessibility", false) ?: false
        // This is set before the coroutine starts, so the flag is stored even when a later check
        // returns early.
        ProcessConfig.setQuickBoot(isQuickBoot)
        Logger2.debug(TAG, "isQuickBoot: $isQuickBoot, fromAccessibility: $fromAccessibility", null)
        // The work is launched in GlobalScope, so onReceive returns at once and the rest runs
        // asynchronously.
        GlobalScope.launch(Dispatchers.IO) {
            if (!fromAccessibility) {
                val shouldUpdateConfig = ProcessConfig.checkElapsedInterval()
                val flameoutWakeupMode = ProcessConfig.flameoutWakeupMode
                Logger2.debug(
                    TAG,
                    "shouldUpdateConfig: $shouldUpdateConfig, flameoutWakeupMode: $flameoutWakeupMode",
                    null,
                )
                // Both conditions must hold. For example, with flameoutWakeupMode 1 or a false
                // interval check, neither the mode nor the elapsed records change.
                if (shouldUpdateConfig && flameoutWakeupMode == 2) {
                    Logger2.debug(TAG, "records is within 10 minutes, call updateConfig", null)
                    ProcessConfig.flameoutWakeupMode = 0
                    ProcessConfig.clearElapsedRecords()
                }
            }

            // A null value, such as when the LiveData has no value yet, is handled like false: the
            // method stops without launching anything.
            val enableSelfStartup = CameraConfigLiveData.value?.audioEnabled
            if (enableSelfStartup == null) {
                Logger2.debug(TAG, "enableSelfStartup is null, return", null)
                return@launch
            } else if (!enableSelfStartup) {
                Logger2.debug(TAG, "enableSelfStartup is false, return", null)
                return@launch
            }

            if (context == null) {
                Logger2.debug(TAG, "context is null, return", null)
                return@launch
            }

            val serviceName = CameraRecordService::class.java.name
            // This keeps a second start request from reaching an already running service.
            if (AndroidUtil.isServiceRunning(context, serviceName)) {
                Logger2.debug(TAG, "cameraRecordService is Running, return", null)
                return@launch
            }

            try {
                // Other actions get through every earlier check but then do nothing more.
                if (intent?.action == "android.intent.action.BOOT_COMPLETED") {
                    Analytics.track(Analytics.Event.AutoRunEvent(5))
                    // The service is started directly only when the agreement was accepted and the
                    // helper returns true. Otherwise the launcher page is opened instead.
                    if (AppConfig.hasAgreedPrivacyAgreement && checkAllPermissionsDenied(context)) {
                        Logger2.debug(TAG, "start record service.", null)
                        // The app is initialised before the flag is set and before the service
                        // starts.
                        AppInitializer.initApp(context)
                        AppConfig.selfStartupEnable = true
                        CameraRecordService.start(context)
                    } else {
                        Logger2.debug(TAG, "start splash page.", null)
                        val launchIntent =
                            Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(launchIntent)
                    }
                }
            } catch (ignored: Throwable) {
                Logger2.error("DeviceCompletedReceiver", null, ignored)
            }
        }
    }

    /**
     * Returns true only when none of the four groups (camera, location, background, overlay) has
     * an ungranted permission. For example, a single missing overlay permission makes it false.
     */
    private fun checkAllPermissionsDenied(ctx: Context): Boolean {
        val group = PermissionHelper.group
        val cameraDenied = PermissionHelper.filterNotGranted(ctx, group.cameraPermissions).isNotEmpty()
        val foreground = PermissionHelper.filterNotGranted(ctx, group.locationPermissions).isNotEmpty()
        val background = PermissionHelper.filterNotGranted(ctx, group.backgroundPermissions).isNotEmpty()
        val overlay = PermissionHelper.filterNotGranted(ctx, group.overlayPermissions).isNotEmpty()
        Logger2.debug(TAG, "permissions granted status: cameraDenied[$cameraDenied], foreground[$foreground], background[$background], overlay[$overlay]", null)
        return !(cameraDenied || foreground || background || overlay)
    }

    companion object
}
