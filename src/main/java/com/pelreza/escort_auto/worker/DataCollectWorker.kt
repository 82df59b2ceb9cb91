package com.pelreza.escort_auto.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelreza.escort_auto.service.DataCollectService
import device.DeviceInfo
import log.Logger2 as Logger
import permission.PermissionChecker

class DataCollectWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val checker = PermissionChecker
        // The permission set checked is the base list plus the extra list.
        val requestPermissions = checker.permissionMapper().run { basePermissions() + extraPermissions() }
        // granted when no requested permission is still denied
        val isGranted = checker.findDenied(applicationContext, requestPermissions).isEmpty()
        val deviceId = DeviceInfo.deviceId()
        // The service starts only when every requested permission is granted and a device id is
        // present; otherwise retry lets WorkManager run the worker again later.
        val result = if (isGranted && deviceId.isNotBlank()) {
            DataCollectService.start(applicationContext)
            Result.success()
        } else {
            Result.retry()
        }
        Logger.log(
            "DataCollectWorker",
            "doWork result[$result] - isGranted[$isGranted], deviceId[$deviceId]"
        )
        return result
    }

    companion object
}
