/*
 * Reports selected system properties and text from an adb command to the server, at most once per
 * calendar day. The task runs on the IO executor after CheckSentryModelVersionTask, and only when
 * the last adb authorization was approved. The report time is saved only when the upload
 * completes, so a skipped or failed report is retried on a later run the same day.
 */
package mediatask

import adb.function.TextResult
import android.os.SystemProperties
import app.adb.AdbHelper
import app.config.AppConfig
import datetime.DateFormat2
import datetime.DateFormatter
import executor.AppExecutors
import kotlinx.coroutines.runBlocking
import log.Logger2
import network.AppRepository
import task.BaseTask
import java.util.concurrent.ExecutorService

class ReportDevicePropertiesTask : BaseTask() {
    override val executor: ExecutorService
        get() = AppExecutors.getIoExecutor()

    override fun dependencies(): List<Class<out BaseTask>> {
        return listOf(CheckSentryModelVersionTask::class.java)
    }

    override fun run() {
        val config = AppConfig
        if (!config.isLastAdbAuthApproved) {
            return
        }
        val lastReportTime = config.lastReportDevicePropertiesTimestamp
        val now = System.currentTimeMillis()
        // Compares formatted day strings rather than elapsed time. For example, a report at 00:05
        // blocks another until the date string changes, not for 24 hours.
        if (DateFormatter.format(lastReportTime, DateFormat2.YYYY_MM_DD) == DateFormatter.format(now, DateFormat2.YYYY_MM_DD)) {
            return
        }
        StringBuilder().apply {
            collectSystemProperties().forEach {
                append(it)
            }
            // runBlocking holds the executor thread until adb answers. Any throwable becomes an
            // empty string, which stops the report below.
            val adbProperties = runBlocking {
                try {
                    AdbHelper.waitForConnection()
                    TextResult().also { AdbHelper.runCmd(it) }.also { AdbHelper.disconnectIfIdle() }.text
                } catch (e: Throwable) {
                    Logger2.error(TAG, "adb query properties fail", e)
                    ""
                }
            }
            // Returning here leaves the saved timestamp unchanged, so the next run the same day
            // tries again.
            if (adbProperties.isNullOrEmpty()) {
                Logger2.warn(TAG, "adb query properties is blank, wait next report, return", null)
                return@run
            }
            append(adbProperties)
            // A non-null value from blockingGet is logged as an error. Exceptions are caught by
            // runCatching and logged rather than propagated.
            runCatching {
                AppRepository().reportDeviceProperties(toString())
                    .doOnComplete { saveLastReportTime(now) }
                    .blockingGet()
                    ?.let { Logger2.error(TAG, "reportDeviceProperties error", it) }
            }.onSuccess {
                Logger2.warn(TAG, "reportDeviceProperties success", null)
            }.onFailure {
                Logger2.error(TAG, "reportDeviceProperties error", it)
            }
        }
    }

    /**
     * Each entry is built as "[key]:[value]", for example "[vehicle.config.pano_cam]:[1]". A
     * lookup that throws records the text "null" as the value.
     */
    private fun collectSystemProperties(): List<String> {
        val properties = arrayOf(
            "vehicle.config.cam_sort",
            "vehicle.config.pano_cam",
            "vehicle.config.pano_l_cam",
            "persist.vendor.camera.autostudy.avm",
            "vehicle.config.camInfo.avm"
        )
        return properties.map { property ->
            val value = try {
                SystemProperties.get(property)
            } catch (e: Exception) {
                "null"
            }
            "[$property]:[$value]"
        }
    }

    companion object {
        private const val TAG = "ReportDevicePropertiesTask"

        /**
         * Called only from doOnComplete, so the day is marked as reported only after the upload
         * succeeds.
         */
        private fun saveLastReportTime(time: Long) {
            AppConfig.lastReportDevicePropertiesTimestamp = time
        }
    }
}
