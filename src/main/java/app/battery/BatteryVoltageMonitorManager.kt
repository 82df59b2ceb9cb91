/*
 * Runs the two battery voltage monitors together: start() starts V1 then V2 and logs one combined
 * result, and stop() stops them in the same order.
 */
package app.battery

import log.Logger2 as Logger

class BatteryVoltageMonitorManager : Monitor {

    private val v1Monitor by lazy {
        BatteryVoltageMonitorV1()
    }

    private val v2Monitor by lazy {
        BatteryVoltageMonitorV2()
    }

    override fun start() {
        // If v1Monitor.start() throws, v2Monitor.start() is skipped, and the error is only logged.
        runCatching {
            v1Monitor.start()
            v2Monitor.start()
        }.onSuccess {
            Logger.d(logTag, "v1 + v2 startMonitor, success", null)
        }.getOrElse {
            Logger.w(logTag, "v1 + v2 startMonitor, fail ", it)
        }
    }

    override fun stop() {
        v1Monitor.stop()
        v2Monitor.stop()
    }

    companion object {
        private const val logTag = "BatteryVoltageMonitorV3"
    }
}
