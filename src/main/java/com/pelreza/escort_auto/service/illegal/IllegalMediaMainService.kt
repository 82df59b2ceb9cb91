/*
 * Runs a lifecycle-bound service that records a queued photo entry for a given start timestamp,
 * but only while camera recording is active. The companion launcher remembers the Intent it used
 * to start the service, and sendAddQueue sends an add-queue Intent only when that Intent is set,
 * so startService must be called first. Each add-queue Intent reaches onStartCommand, which
 * creates the target folder and inserts an IllegalMediaEntity and a MediaEntity for the same new
 * path. Separately, an observer registered in onCreate calls IllegalMediaAgent.checkIllegalMedia
 * with 2000L whenever the record status reaches state 4.
 */
package com.pelreza.escort_auto.service.illegal

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import camera.CameraController
import app.media.FileUtils
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import app.media.model.RecordStatus
import data.escort.AppDatabaseHolder
import log.Logger2
import java.io.File

class IllegalMediaMainService : LifecycleService() {
    override fun onCreate() {
        super.onCreate()
        Logger2.info(LOG_TAG, "onCreate", null)
        // The observer is bound to this service's lifecycle, so it stops receiving updates once
        // the service is destroyed.
        CameraController.recordStatus().observe(this, RecordingStateObserver())
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.info(LOG_TAG, "onDestroy", null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info(LOG_TAG, "onStartCommand, intent: $intent", null)
        when (intent?.action) {
            // A missing extra gives -1, which is passed on unchanged. A null intent or any other
            // action matches no branch and is ignored.
            ACTION_ADD_QUEUE -> enqueueIllegalRecord(intent.getLongExtra(KEY_EXTRA_ILLEGAL_START_TIMESTAMP, -1))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun enqueueIllegalRecord(timestampInMillis: Long) {
        Logger2.info(LOG_TAG, "start add queue, timestamp: $timestampInMillis", null)
        // This reads the latest posted status without waiting for one. If no status has been
        // posted yet, the value is null and the request is dropped with a warning.
        val status = CameraController.recordStatus().value
        if (status != null && status.isActive()) {
            val path = MediaFileAgent.newPhotoFilePath()
            // Both entities are built from the same path, so the two inserted rows refer to one
            // file.
            val illegalMedia = IllegalMediaEntity(timestampInMillis, path, 1)
            val mediaFileEntity = MediaEntity(path, 4).apply {
                startTime = timestampInMillis
            }
            // The parent folder is created before the rows are inserted. A path with no parent
            // passes an empty string.
            FileUtils.createDir(File(path).parent ?: "", "")
            AppDatabaseHolder.database.insertIllegalMedia(illegalMedia, mediaFileEntity)
            Logger2.info(LOG_TAG, "end add queue, timestamp: $timestampInMillis", null)
        } else {
            Logger2.warn(LOG_TAG, "is not recording, return", null)
        }
    }

    class RecordingStateObserver : Observer<RecordStatus?> {

        override fun onChanged(status: RecordStatus?) {
            if (status == null) return

            // Only state 4 triggers a check. Every other state, and a null status, does nothing.
            if (status.state == 4) {
                IllegalMediaAgent.checkIllegalMedia(2000L)
            }
        }
    }

    companion object ServiceLauncher {
        const val LOG_TAG = "IllegalMediaMainService"

        private const val KEY_EXTRA_ILLEGAL_START_TIMESTAMP = "extra.illegal.start.timestamp"

        const val ACTION_ADD_QUEUE = "action.add.queue"

        /**
         * Holds the Intent from the last successful start. Null means the service was not started
         * through this launcher or has since been stopped, and sendAddQueue relies on that.
         */
        private var serviceIntent: Intent? = null

        fun startService(context: Context) {
            // If the service is already running, it is stopped and then started again with the
            // same Intent object.
            val intent = serviceIntent ?: Intent(context, IllegalMediaMainService::class.java)
            serviceIntent?.let {
                stopService(context)
            }
            runCatching {
                context.startService(intent)
            }.onSuccess {
                // Set only when startService did not throw, so a failed start after a successful
                // stop leaves this null.
                serviceIntent = intent
                Logger2.info(LOG_TAG, "start service success", null)
            }.onFailure {
                Logger2.error(LOG_TAG, "start service fail", it)
            }
        }

        fun stopService(context: Context) {
            stopServiceWithIntent(context, serviceIntent)
        }

        private fun stopServiceWithIntent(context: Context, intent: Intent?) {
            if (intent == null) return

            runCatching {
                context.stopService(intent)
            }.onSuccess {
                // Cleared only when stopService did not throw; a failure keeps the old Intent.
                serviceIntent = null
                Logger2.info(LOG_TAG, "stop service success", null)
            }.onFailure {
                Logger2.error(LOG_TAG, "stop service fail", it)
            }
        }

        fun sendAddQueue(context: Context, timestamp: Long) {
            if (serviceIntent == null) {
                Logger2.warn(LOG_TAG, "service is not started, return", null)
                return
            }

            // A fresh Intent is built each time, so the remembered serviceIntent never carries an
            // action or extras.
            val intent = Intent(context, IllegalMediaMainService::class.java).apply {
                putExtra(KEY_EXTRA_ILLEGAL_START_TIMESTAMP, timestamp)
                action = ACTION_ADD_QUEUE
            }
            // On the already running instance, this reaches onStartCommand, which routes it by
            // ACTION_ADD_QUEUE.
            context.startService(intent)
        }
    }
}
