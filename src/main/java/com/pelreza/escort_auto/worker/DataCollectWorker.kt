/*
 * Runs a one-time background check that starts the data collection service only when every
 * requested permission is granted and the device id is non-blank, and otherwise asks WorkManager
 * to retry. enqueue registers the work under a fixed unique name with KEEP, so calling it again
 * while a request is pending or running adds no second one.
 */
package com.pelreza.escort_auto.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelreza.escort_auto.service.DataCollectService
import app.camera3.DeviceInfoLiveData
import log.Logger2 as Logger
import app.permission.PermissionHelper

class DataCollectWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val requestPermissions = PermissionHelper.group.run { primaryPermissions + extraPermissions }
        // granted when no requested permission is still denied
        val isGranted = PermissionHelper.filterNotGranted(applicationContext, requestPermissions).isEmpty()
        val deviceId = DeviceInfoLiveData.getDeviceId()
        val result = if (isGranted && deviceId.isNotBlank()) {
            DataCollectService.start(applicationContext)
            Result.success()
        } else {
            // Retry makes WorkManager reschedule this check with backoff until both conditions
            // hold.
            Result.retry()
        }
        // Logs on both branches, so every attempt shows its permission and device id state.
        Logger.log(
            "DataCollectWorker",
            "doWork result[$result] - isGranted[$isGranted], deviceId[$deviceId]"
        )
        return result
    }

    companion object {
        /** Once per start; retried by WorkManager until permissions and a device id exist. */
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                "DataCollectWorker",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(DataCollectWorker::class.java)
            )
        }
    }
}
