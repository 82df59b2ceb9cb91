/*
 * Runs as a standalone process entry point. main prepares a main looper and blocks until the
 * package, activity, user and appops system services exist. It then builds a context for the app's
 * package through ActivityThread reflection and publishes it to ProcessContext and
 * AppContextHolder before any other initialization reads it. Next it registers the binder services
 * with the inherited registry, watches the manager APK so the process exits with code 50 once the
 * app is gone, and hands control to Looper.loop. The object is also the SentryListener: it saves
 * config changes through ConfigHelper and announces them through configWatcher, which main
 * creates.
 */
package com.pelreza.escort_auto.util.process

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.os.Process
import android.os.ServiceManager
import app.backlight.ConfigHelper
import app.backlight.FlameoutService
import app.bootstrap.AppInitializer
import app.camera.CameraSettings
import app.camera.MediaLibManager
import app.camera.service.CameraRecordService
import app.core.AppContextHolder
import process.connection.ProcessConnection
import app.apkwatch.ApkChangeListener
import app.apkwatch.ApkChangeRegistry
import app.apkwatch.BinderServiceRegistry
import app.sync.events.ConfigEventSubscriber
import app.filemanager2.ProcessFileManageService
import location.LocationHelper
import log.LogInitializer
import log.Logger2
import app.logging.FileLogger
import system.access.PackageManagerHelper
import camerarecord.RemoteCameraRecordService
import app.sentry.SentryListener
import vehicle.settings.ProcessConfig
import app.storage.PermissionFreeContext
import app.storage.ProcessContext
import app.storage.ProcessExitSignal
import app.storage.ProcessUtil
import app.storage.StoragePaths
import systemservice.SystemBinderService
import com.pelreza.lib_vehiclestatus.service.process.VehicleService
import app.carinfo2.WatermarkLoader
import kotlin.system.exitProcess

object ServiceStarter : BinderServiceRegistry(), SentryListener {
    override val TAG = "ServiceStarter"

    /**
     * Null until main creates it. A config change that arrives earlier is still saved, but it is
     * not broadcast.
     */
    private var configWatcher: FlameoutService? = null

    private var scheduler: ProcessConnection? = null

    /**
     * The registry reset runs first, then the connection schedules its network state for the app.
     * scheduler is null until main creates it, so an earlier call only resets.
     */
    override fun reset() {
        super.reset()
        scheduler?.scheduleConnect()
    }

    @SuppressLint("DiscouragedPrivateApi")
    @JvmStatic
    fun main(args: Array<String>) {
        // runCatching covers the whole startup and the loop. Any throw lands in onFailure, which
        // logs it and exits with status 1.
        runCatching {
            Logger2.debug(TAG, "service started", null)

            // Must run before Looper.loop at the end. prepareMainLooper throws if a main looper
            // already exists in the process.
            Looper.prepareMainLooper()

            Logger2.debug(TAG, "pid[${Process.myPid()}], uid[${Process.myUid()}]", null)
            // 等待系统服务准备完成
            Logger2.debug(TAG, "start wait system service", null)
            // Each call polls with no time limit, so startup stays here until all four names are
            // registered with ServiceManager, checked in this order.
            waitForSystemService("package")
            waitForSystemService("activity")
            waitForSystemService("user")
            waitForSystemService("appops")
            Logger2.debug(TAG, "end wait system service", null)

            // ActivityThread.systemMain is called by reflection to get a system context in a
            // process that has no application. Its getSystemContext result is cast to Context, and
            // a failure anywhere here goes to onFailure.
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val actThread = activityThreadClass.getDeclaredMethod("systemMain")
                .invoke(null)
            val resCtx = actThread.javaClass.getDeclaredMethod("getSystemContext")
                .invoke(actThread)
            val ctx = (resCtx as Context).run {
                // CONTEXT_INCLUDE_CODE loads the app's code into this context, and
                // CONTEXT_IGNORE_SECURITY skips the usual security checks for that. If the package
                // is not installed, this call throws and the process exits with 1, not the 50 used
                // below.
                val context = createPackageContext("com.pelreza.escort_auto",
                    Context.CONTEXT_INCLUDE_CODE
                            or Context.CONTEXT_IGNORE_SECURITY)
                PermissionFreeContext(context)
            }
            // This must be set before the init calls below, which read ProcessContext.context
            // (ProcessConfig's preferences read AppContextHolder's).
            ProcessContext.context = ctx
            AppContextHolder.setContext(ctx)
            configureSdks()
            MediaLibManager.init(ProcessContext.context)
            // A missing manager app at startup exits with 50, the same status the APK watcher
            // uses.
            val applicationInfo = getManagerAppInfo() ?: run {
                Logger2.warn(TAG, "manager application not found, exit", null)
                exitProcess(50)
            }

            Logger2.debug(TAG, "start apk changed observer: ${applicationInfo.sourceDir}", null)

            // The listener only re-checks that the app is present. A changed APK that is still
            // installed keeps the process running.
            ApkChangeRegistry.observe(applicationInfo.sourceDir,
                object : ApkChangeListener {
                    override fun onApkChanged() {
                        if (
                            getManagerAppInfo() == null
                        ) {
                            Logger2.warn(TAG, "manager application not found, exit", null)
                            exitProcess(50)
                        }
                    }
                })

            LocationHelper.init(ProcessContext.context)
            WatermarkLoader.setContext(ProcessContext.context)


            // Services are added to the inherited registry in this order. gracefulShutdown later
            // stops them through stopServices.
            addService(SystemBinderService())
            addService(ProcessFileManageService())
            ConfigEventSubscriber() // 初始化配置事件订阅者

            // 注册车辆服务
            addService(VehicleService())

            addService(RemoteCameraRecordService())
            addService(CameraRecordService())

            configWatcher = FlameoutService()
            // This is created before reset() so that reset's scheduleConnect has a target.
            scheduler = ProcessConnection(this@ServiceStarter)
            ProcessUtil.killRepeatProcesses()

            // 收到退出信号时优雅关闭所有服务并退出进程
            ProcessExitSignal.startListening {
                Logger2.debug(TAG, "Received exit signal, performing graceful shutdown", null)
                gracefulShutdown()
            }

            resendToAllUsers()

            reset()

            // Blocks for the life of the process. The debug line below runs only if the loop
            // returns.
            Looper.loop()
            Logger2.debug(TAG, "service exited", null)
        }.onFailure {
            Logger2.error(TAG, "service exited", it)
            exitProcess(1)
        }
    }

    /**
     * Returns null when the package is not found. Both the startup check and the APK listener
     * treat that null as "app gone".
     */
    private fun getManagerAppInfo(): ApplicationInfo? {
        return PackageManagerHelper.getApplicationInfoSafe(
            "com.pelreza.escort_auto", 0, 0
        )
    }

    /**
     * The file logger is installed before the error handlers. CameraSettings gets a one-time copy
     * of three ProcessConfig values, so later changes to ProcessConfig are not carried over by
     * this method.
     */
    private fun configureSdks() {
        LogInitializer.install(FileLogger(
            false, 8, StoragePaths.getProcessDir()
        ))

        // Set up error handlers
        AppInitializer.setupErrorHandlers()

        // 将进程配置同步到相机设置
        CameraSettings.apply {
            camSort = ProcessConfig.avmSort
            extra = ProcessConfig.avmCamInfo
            info = ProcessConfig.avmAutoStudy
        }
    }

    /**
     * Merges state and level from the new config into the stored one. Example: state 1 and level
     * 2, with the stored config already enabled at level 2's sensibility, returns early. State 1
     * with level 7 maps to a null sensibility, so the early return is skipped, and the config is
     * saved and broadcast with only enable set, even when enable matches the stored value.
     */
    override fun onConfigChanged(config: SentryListener.SentryConfig) {
        val oldConfig = ConfigHelper.loadConfig()

        // Any state other than 1, including 0 or unknown values, means disabled.
        val enabled = config.state == 1

        // 根据新的level确定sensibility
        val sensibility = when (config.level) {
            1 -> "低"    // 低敏感度
            2 -> "中"    // 中等敏感度
            3 -> "高"    // 高敏感度
            else -> null
        }

        // enabled与sensibility均未变化时忽略
        if (
            enabled == oldConfig.enable &&
            sensibility != null && sensibility == oldConfig.sensibility
        ) {
            Logger2.debug(TAG, "new config same with old, ignore", null)
            return
        }

        val newConfig = if (sensibility != null) {
            oldConfig.copy(enable = enabled, sensibility = sensibility)
        } else {
            oldConfig.copy(enable = enabled)
        }

        ConfigHelper.saveConfig(newConfig)
        Logger2.debug(TAG, "onSentryConfigChanged:\n$oldConfig,\n$newConfig", null)
        // Skipped while configWatcher is still null, before main creates it.
        configWatcher?.broadcastSentryConfigChanged()
    }

    /**
     * 优雅关闭所有服务并退出进程
     */
    private fun gracefulShutdown() {
        // The finally block exits with status 0 whether or not stopServices throws. A thrown
        // Exception is only logged as a warning first.
        try {
            Logger2.debug(TAG, "Starting graceful shutdown...", null)

            // 1. 停止监听退出信号
            ProcessExitSignal.stopListening()

            // 2. 调用 BinderServiceRegistry.stopServices() 关闭所有服务
            stopServices()

            Logger2.debug(TAG, "Graceful shutdown completed, exiting process...", null)
        } catch (e: Exception) {
            Logger2.warn(TAG, "Error during graceful shutdown: ${e.message}", e)
        } finally {
            // 最终退出
            exitProcess(0)
        }
    }

    /**
     * Polls ServiceManager once per second with no upper bound. An interrupted sleep is logged and
     * polling goes on, so only the service appearing ends the loop.
     */
    private fun waitForSystemService(name: String) {
        do {
            if (ServiceManager.getService(name) == null) {
                val errorMsg =
                    ": service $name is not started, wait 1s."
                Logger2.debug(TAG, errorMsg, null)
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    Logger2.error(TAG, "waitSystemService error", e)
                }
            } else {
                break
            }
        } while (true)
    }
}
