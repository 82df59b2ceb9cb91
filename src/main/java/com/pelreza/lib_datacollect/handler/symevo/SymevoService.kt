/*
 * Bound service that runs Symevo and exposes start and stop calls through a remote service stub.
 * onCreate sets up file logging, forwards callback-logger output to Logger2, and installs
 * process-wide crash logging for threads and RxJava. startCollection attaches the caller's device,
 * file and camera services and then starts Symevo. Both release and onUnbind stop Symevo, and the
 * started flag is what keeps start and stop paired.
 */
package com.pelreza.lib_datacollect.handler.symevo

import android.app.Service
import android.content.Intent
import android.os.Binder
import app.logging.FileLogger
import app.media.FileUtils
import collect.remote.CollectRemoteService
import com.symevo.SymevoWrapper
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import log.Logger2
import callback.Logger2 as CallbackLogger
import manager.CameraManagerImpl
import manager.DeviceManagerImpl
import manager.FileManagerImpl

class SymevoService : Service() {

    class LogCallback : CallbackLogger.Listener {

        /**
         * Every forwarded message is written with Logger2.e, whatever its source level.
         */
        override fun log(tag: String, message: String?, e: Throwable?) = Logger2.e(tag, message, e)
    }

    /**
     * Ensures startSymevo runs once across repeated startCollection calls, and stopSymevo runs only
     * after a start.
     */
    private var started = false

    /**
     * The same binder instance is returned to every onBind.
     */
    private val binder = SymevoBinder()

    override fun onCreate() {
        super.onCreate()
        Logger2.i(TAG, "onCreate", null)

        val fileLogger = FileLogger(false, 8, FileUtils.getWorkDir())
        Logger2.init(fileLogger)
        // The listener is set after Logger2.init, so forwarded messages reach the file logger.
        CallbackLogger.setListener(LogCallback())

        initCatch()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.i(TAG, "onDestroy", null)
    }

    override fun onBind(intent: Intent?): Binder {
        Logger2.i(TAG, "onBind", null)
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger2.i(TAG, "onUnbind", null)
        // Stops Symevo on unbind, and a later startCollection starts it again.
        binder.release()
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.i(TAG, "onStartCommand", null)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun initCatch() {
        // This replaces the default handler for every thread in the process. It only logs the
        // error.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            val cause = if (error is OnErrorNotImplementedException) {
                // Unwraps RxJava's wrapper to the real error, and keeps the wrapper if it has no
                // cause.
                error.cause ?: error
            } else {
                error
            }

            Logger2.e("escort_android_crash", "current thread[$thread] - ${error.message}", cause)
        }

        // Undeliverable RxJava errors are sent to CrashLogger.
        RxJavaPlugins.setErrorHandler(CrashLogger)
    }

    private object CrashLogger : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            val error = if (throwable is OnErrorNotImplementedException) {
                // Here the cause is not replaced by the wrapper when it is null, so error and its
                // message may be null.
                throwable.cause
            } else {
                throwable
            }
            Logger2.e("escort_android", error?.message, error)
        }
    }

    /**
     * An inner class, so it can read and write started and pass the service as context.
     */
    private inner class SymevoBinder : CollectRemoteService.CollectRemoteServiceStub() {

        override fun startCollection(deviceService: CollectRemoteService.DeviceService?, fileService: CollectRemoteService.FileService?, cameraService: CollectRemoteService.CameraService?) {
            Logger2.i(TAG, "bind init called", null)
            // Services are attached on every call, even when Symevo is already running, so a later
            // call replaces the earlier ones.
            FileManagerImpl.getInstance().attachService(fileService)
            CameraManagerImpl.getInstance().attachService(cameraService)
            DeviceManagerImpl.getInstance().attachService(deviceService)
            if (!started) {
                SymevoWrapper.getInstance().startSymevo(this@SymevoService)
                started = true
                Logger2.i(TAG, "SymevoWrapper started", null)
            }
        }

        override fun release() {
            Logger2.i(TAG, "bind release called", null)
            // Does nothing if Symevo was never started or was already stopped.
            if (started) {
                SymevoWrapper.getInstance().stopSymevo()
                started = false
                Logger2.i(TAG, "SymevoWrapper stopped", null)
            }
        }
    }

    companion object {
        private const val TAG = "SymevoService"
    }
}
