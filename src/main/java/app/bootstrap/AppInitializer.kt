/*
 * Brings up the app's SDKs and services in two passes: initSdks sets up logging, crash handling,
 * location, analytics and UMeng pre-init, and initApp applies process and camera settings and then
 * starts analytics, tracking, ADB, ads and the background workers. shutdown reverses part of this.
 * The thread crash handler and the RxJava error handler both unwrap
 * OnErrorNotImplementedException, log the error and report it, but only the thread handler goes on
 * to stop the main service and exit.
 */
package app.bootstrap

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.agent.DeviceInfoAgent
import app.agent.IllegalMediaAgent
import app.adb.AdbHelper
import app.analytics.Analytics
import app.backlight.UMengHelper
import app.camera.CameraSettings
import app.camera.MediaLibManager
import app.camera3.CameraConfigLiveData
import app.carinfo2.WatermarkLoader
import app.core.ActivityTracker
import app.core.AppContextHolder
import app.logging.FileLogger
import app.sdk.MainThreadChecker
import app.toast.ToastManager
import com.tencent.smtt.sdk.QbSdk
import com.dorvero.lib_track.TrackConfig
import com.dorvero.lib_track.TrackManager
import com.pelreza.escort_auto.ui.main.MainActivity
import com.pelreza.escort_auto.worker.AppStarterWorker
import com.pelreza.escort_auto.worker.DataCollectWorker
import device2.AndroidUtil
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import location.LocationHelper
import log.LogInitializer
import log.Logger2
import logconfig.LogConfig
import mediatask.AdManager
import network.ApiProvider
import vehicle.settings.ProcessConfig

object AppInitializer {

    fun initSdks(ctx: Context) {
        // Logging is configured first, so every later step in this method runs with the logger
        // already set up.
        LogInitializer.init(LogConfig(false, 8, FileLogger.defaultLogDir()))
        WatermarkLoader.setContext(ctx)
        setupErrorHandlers()
        // This throws ClassCastException unless ctx is itself the Application instance, while
        // initApp casts applicationContext instead.
        LocationHelper.init(ctx as Application)
        Analytics.initKochava(ctx)
        UMengHelper.preInit(ctx)

        // Referencing the object forces its one-time initialization at this point, and the same
        // holds for the two agent objects in initApp.
        val livedata = CameraConfigLiveData
    }

    fun initApp(ctx: Context) {
        // ProcessConfig is tuned and tagged before its avm values are read into CameraSettings
        // below.
        ProcessConfig.optimizeConfig()
        ProcessConfig.markBuildFlavor("acmeOfficialPro")
        MediaLibManager.init(AppContextHolder.getContext())
        CameraSettings.run {
            camSort = ProcessConfig.avmSort
            extra = ProcessConfig.avmCamInfo
            info = ProcessConfig.avmAutoStudy
        }

        UMengHelper.init(ctx)

        initHooks(ctx)
        initX5()
        initExtras(ctx)

        MainThreadChecker.isMainThread()
        val lock = DeviceInfoAgent
        val well = IllegalMediaAgent

        Analytics.init(ctx)
        initTrack(ctx)
        AdbHelper.connect(ctx.applicationContext as Application)
        AdManager.init(ctx.applicationContext as Application)
        AdManager.start()
        DataCollectWorker.enqueue(ctx)
        AppStarterWorker.enqueue(ctx)
    }


    /** Usage tracking (app open and close), uploaded to the app's own cloud under apiUrl()/track/. */
    fun initTrack(ctx: Context) {
        // The config is built first, and its upload URL, app id and key are then set on it through
        // apply before init receives it.
        TrackManager.getInstance().init(ctx.applicationContext as Application, TrackConfig.ConfigBuilder().build().apply {
            uploadUrl = ApiProvider.configApi.apiUrl() + "track/"
            appId = "escort_auto"
            appSecret = "TRACK_KEY_16BYTE"
        })
    }

    fun initHooks(ctx: Context) {

    }

    fun setupErrorHandlers() {
        // This replaces the default handler, so an uncaught exception on a thread with no handler
        // of its own ends in unwrapping, logging, reporting, stopping the main service and
        // exiting.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            val cause = if (ex is OnErrorNotImplementedException) ex.cause ?: ex else ex
            Logger2.error("escort_android_crash", "current thread[$thread] - ${ex.message}", cause)

            //保存crash日志
            UMengHelper.reportError(cause, "THREAD_UNCAUGHT_EXCEPTION")

            //关闭主页面内所有活动的服务对象
            ActivityTracker.getActivitiesOfType(MainActivity::class.java)
                    .firstOrNull()
                    ?.stopMainService()

            // At most the first tracked MainActivity has its service stopped before the app exits,
            // and none is stopped if no MainActivity is tracked.
            ActivityTracker.exitApp()
        }

        // Undeliverable RxJava errors go to RxErrorHandler, which only logs and reports them, so
        // they never reach the crash handler above.
        RxJavaPlugins.setErrorHandler { RxErrorHandler(it) }
    }

    fun initX5() {
        val ctx = AppContextHolder.getContext()
        val cb = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            override fun onCoreInitFinished() {}
        }

        // x5内核初始化接口
        val bundle = Bundle().apply { putString("serial", AndroidUtil.getAndroidId(ctx)) }
        QbSdk.setUserID(ctx, bundle)
        QbSdk.setDownloadWithoutWifi(true)//设置在4G网络下也能够下载内核

        QbSdk.initTbsSettings(mapOf("use_speedy_classloader" to true, "use_dexloader_service" to true))
        // Setup of the X5 environment starts with a callback whose methods do nothing, so the load
        // result is not acted on here.
        QbSdk.initX5Environment(ctx, cb)
    }

    fun initExtras(ctx: Context) {

    }

    fun shutdown() {
        Analytics.onAppTerminate(AppContextHolder.getContext())
        ToastManager.cancelAll()
        AdbHelper.disconnect()
    }

    object RxErrorHandler : (Throwable?) -> Unit {
        override fun invoke(e: Throwable?) {
            // Unlike the thread handler, a wrapper with no cause leaves err null, so it is logged
            // without a message and is not reported.
            val err = if (e is OnErrorNotImplementedException) e.cause else e
            Logger2.error("escort_android", err?.message, err)

            if (err != null) UMengHelper.reportError(err, "RX_ERROR_HANDLER")
        }

    }


}
