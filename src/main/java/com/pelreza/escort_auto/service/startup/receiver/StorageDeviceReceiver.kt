/*
 * Listens for removable-media broadcasts for a limited time and tells the ICameraRecord when the
 * storage chosen in AppConfig is mounted while no recording runs. registerTemporarily registers on
 * the application context and schedules unregister on the main looper. unregister removes both the
 * registration and that pending call, and the registered flag stops either step from running
 * twice.
 */
package com.pelreza.escort_auto.service.startup.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import camerarecord.ICameraRecord
import log.Logger2 as Logger
import android.ext.registerReceiverCompat
import app.core.AppContextHolder
import livedata.RecordModuleHolder
import app.config.AppConfig
import java.io.File

/**
 * 存储设备插拔广播接收器
 *
 * @param cameraRecordImpl [ICameraRecord]
 */
class StorageDeviceReceiver(private val cameraRecordImpl: ICameraRecord) : BroadcastReceiver() {

    private val tag = "StorageDeviceReceiver"

    private val handler = Handler(Looper.getMainLooper())

    private var registered = false

    /**
     * A second call while registered returns early, so the first window is not extended. For
     * example, registerTemporarily(5000) followed one second later by registerTemporarily(9000)
     * still unregisters at 5000 ms.
     */
    fun registerTemporarily(delayed: Long) {
        if (registered) {
            return
        }

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE)
        filter.addAction(Intent.ACTION_MEDIA_EJECT)
        filter.addAction(Intent.ACTION_MEDIA_REMOVED)
        // Media broadcasts carry the volume as a file URI, and a filter with no data scheme would
        // not match intents that have data.
        filter.addDataScheme("file")
        AppContextHolder.getContext().registerReceiverCompat(this, filter)
        // Clears any earlier delayed unregister before posting the new one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ unregister() }, delayed)
        registered = true
    }

    fun unregister() {
        if (registered) {
            AppContextHolder.getContext().unregisterReceiver(this)
            handler.removeCallbacksAndMessages(null)
            registered = false
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.info(tag, "onReceive: action[${intent?.action}], data[${intent?.data}]")
        val action = intent?.action
        // Only a mount is acted on; the other four registered actions are just logged.
        if (action == Intent.ACTION_MEDIA_MOUNTED) {
            val storageUri = intent.data
            val selectedStoragePath = AppConfig.sdCardInfo?.path
            if (selectedStoragePath == null) {
                Logger.info(tag, "selectedStoragePath is null, return")
                return
            }
            Logger.info(tag, "selectedStoragePath[$selectedStoragePath], storageUri[$storageUri]")
            // The file URI built from the configured path must equal the broadcast data exactly,
            // so a mount of any other volume returns here.
            val contains = Uri.fromFile(File(selectedStoragePath)) == storageUri
            if (!contains) {
                return
            }
            Logger.info(tag, "onReceive storageDevice is current selected storageDevice.")
            // A mount seen during recording is ignored, so onStorageMounted only fires while
            // nothing is being recorded.
            if (RecordModuleHolder.isRecording()) {
                Logger.info(tag, "recording, return")
                return
            }
            cameraRecordImpl.onStorageMounted()
        }
    }
}
