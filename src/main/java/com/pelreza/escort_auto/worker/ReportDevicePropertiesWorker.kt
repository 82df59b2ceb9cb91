/*
 * Reports selected system properties plus an ADB command's text output to the server. It reports
 * at most once per calendar day, and only when the last ADB authorization was approved. enqueue
 * adds the job only if none with its name is pending. The report timestamp is saved only after the
 * upload completes, and any failure yields a retry.
 */
package com.pelreza.escort_auto.worker

import app.adb.AdbHelper
import android.content.Context
import android.os.SystemProperties
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import adb.function.TextResult
import app.config.AppConfig
import datetime.DateFormat2
import datetime.DateFormatter
import log.Logger2
import network.AppRepository

class ReportDevicePropertiesWorker(
  context: Context,
  workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

  companion object {
    fun prepare(context: Context) {
      //nothing to do
    }

    /**
     * KEEP leaves an existing pending or running job in place, so repeated calls do not stack
     * reports.
     */
    fun enqueue(context: Context) {
      WorkManager.getInstance(context).enqueueUniqueWork(
        "ReportDevicePropertiesWorker",
        ExistingWorkPolicy.KEEP,
        OneTimeWorkRequest.from(ReportDevicePropertiesWorker::class.java)
      )
    }

  }

  override suspend fun doWork(): Result {
    Logger2.debug("ReportDevicePropertiesWorker", "adb connected ,start work", null)
    val config = AppConfig
    // Returns success rather than retry, so no report happens until the job is enqueued again.
    if (config.isLastAdbAuthApproved.not()) {
      //adb未连接，上传时机不正确
      return Result.success()
    }

    val lastRecord = config.lastReportDevicePropertiesTimestamp
    val now = System.currentTimeMillis()

    // Compares formatted day strings, not elapsed time. A report at 23:59 therefore allows another
    // at 00:01 the next day.
    if (DateFormatter.format(lastRecord, DateFormat2.YYYY_MM_DD)
      == DateFormatter.format(now, DateFormat2.YYYY_MM_DD)
    ) {
      //一天上传一次
      return Result.success()
    }

    val info = StringBuilder()
    // Each entry already has the form "[name]:[value]" and is appended without a separator.
    for (property in collectProperties()) {
      info.append(property)
    }

    // Any exception, from waiting for ADB through to the upload, is turned into Result.retry by
    // getOrElse.
    return runCatching {
      AdbHelper.waitForConnection()
      val textResult = TextResult()
      AdbHelper.runCmd(textResult)
      info.append(textResult.text)
      //任务执行完成停止adb连接
      AdbHelper.disconnectIfIdle()

      // A non-null value from blockingGet is thrown so that it reaches getOrElse. The timestamp is
      // set only on completion, so a failed upload is retried the same day.
      AppRepository().reportDeviceProperties(
        info.toString()
      ).doOnComplete {
        AppConfig.lastReportDevicePropertiesTimestamp = now
      }.blockingGet()?.let { throw it }

      Result.success()
    }.getOrElse { Result.retry() }
  }

  /**
   * A property whose read throws is reported with an empty value, for example
   * "[vehicle.config.pano_cam]:[]", so the list always has five entries.
   */
  fun collectProperties(): List<String> {
    val properties = arrayOf(
      "vehicle.config.cam_sort",
      "vehicle.config.pano_cam",
      "vehicle.config.pano_l_cam",
      "persist.vendor.camera.autostudy.avm",
      "vehicle.config.camInfo.avm",
    )

    return properties.map {
      val value = try {
        SystemProperties.get(it)
      } catch (e: Exception) {
        ""
      }
      "[$it]:[$value]"
    }
  }
}
