/*
 * Triggers a traffic statistics report on the IO executor after ReportDevicePropertiesTask has
 * run. The manager is initialised only when a context is present, then checkAndReport is called
 * with true. Any exception is logged and not rethrown.
 */
package mediatask

import app.backlight.TrafficStatisticManager
import executor.AppExecutors
import log.Logger2
import task.BaseTask
import java.util.concurrent.ExecutorService

class ReportTrafficStatisticTask : BaseTask() {
    override val executor: ExecutorService
        get() = AppExecutors.getIoExecutor()

    override fun dependencies(): List<Class<out BaseTask>> {
        return listOf(ReportDevicePropertiesTask::class.java)
    }

    override fun run() {
        runCatching {
            // With a null context, init is skipped and checkAndReport still runs.
            context?.let { TrafficStatisticManager.init(it) }
            TrafficStatisticManager.checkAndReport(true)
        }.onSuccess {
            Logger2.info(TAG, "report traffic statistic success", null)
        }.onFailure {
            Logger2.error(TAG, "report traffic statistic fail", it)
        }
    }

    companion object {
        private const val TAG = "ReportTrafficStatisticTask"
    }
}
