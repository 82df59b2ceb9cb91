/*
 * Runs startup jobs in the background through WorkManager: enqueue schedules one unique request
 * under TAG whose input holds a type code, and doWork reads that code back and dispatches on it.
 * Only the classification model version task is tied to a type, and any other code ends in success
 * with nothing done.
 */
package com.pelreza.escort_auto.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import log.Logger2 as Logger
import mediatask.ClassifyModelVersionTask

class AppStarterWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {

        const val TAG = "AppStarterWorker"

        const val KEY_TYPE = "type"

        const val TYPE_INIT_CLASSIFY_VERSION = 0x01

        /** Once per start: the classification model check, with the type stored as an Int. */
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<AppStarterWorker>()
                    .setInputData(workDataOf(KEY_TYPE to TYPE_INIT_CLASSIFY_VERSION))
                    .build()
            )
        }
    }

    override fun doWork(): Result {
        val inputData = inputData
        // keyValueMap yields Any?, so the branch below matches only when the stored value is the
        // Int 0x01, as enqueue writes it; a Long or String 1 would fall to else.
        val type = inputData.keyValueMap[KEY_TYPE]
        Logger.info(TAG, "begin execute new work:" + inputData.keyValueMap, null)
        return try {
            when (type) {
                TYPE_INIT_CLASSIFY_VERSION -> {
                    ClassifyModelVersionTask().execute()
                    Result.success()
                }
                else -> {
                    Result.success()
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "doWork error", e)
            // This returns failure rather than retry, so WorkManager does not rerun the request
            // after the task throws.
            Result.failure()
        }
    }

}
