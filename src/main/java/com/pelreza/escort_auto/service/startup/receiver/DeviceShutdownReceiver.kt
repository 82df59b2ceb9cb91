/*
 * Passes the shutdown log broadcast on to the given ICameraRecord by calling onShutdown. Every
 * action received is logged, and actions other than this one do nothing.
 */
package com.pelreza.escort_auto.service.startup.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import camerarecord.ICameraRecord
import log.Logger2 as Logger

/**
 * 设备关机广播接收器
 *
 * @param cameraRecordImpl [ICameraRecord]
 */
internal class DeviceShutdownReceiver(private val cameraRecordImpl: ICameraRecord) :
    BroadcastReceiver() {

    companion object {

        private const val TAG = "DeviceShutdownReceiver"

        /**
         * This is the only action matched in onReceive; a null intent yields a null action, which
         * matches nothing.
         */
        private const val LOG_ACTION = "escort.service.device.shutdown.log"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.info(TAG, "onReceive action[${intent?.action}]")
        when (intent?.action) {
            LOG_ACTION -> {
                Logger.info(TAG, "shutdown called, impl[${cameraRecordImpl}]")
                cameraRecordImpl.onShutdown()
            }
        }
    }
}
