/*
 * Routes start and stop to one of three monitors chosen by the flameout wakeup mode in the process
 * config. Each monitor is created lazily the first time it is selected and is reused after that.
 */
package app.battery

import vehicle.settings.ProcessConfig

class BatteryMonitor : Monitor {
    private val defaultMonitor by lazy(::BatteryVoltageMonitorV1)
    private val secondMonitor by lazy(::BatteryVoltageMonitorV2)
    private val thirdMonitor by lazy(::BatteryVoltageMonitorManager)

    override fun start() {
        getCurrentMonitor().start()
    }

    override fun stop() {
        getCurrentMonitor().stop()
    }

    /**
     * The mode is read on every call, not cached, so start and stop each use the value current at
     * that moment. Any value outside 0 to 2, such as -1, falls back to the default monitor.
     */
    private fun getCurrentMonitor(): Monitor {
        val version = getVersion()

        return when (version) {
            0 -> getDefaultMonitor()
            1 -> getSecondMonitor()
            2 -> getThirdMonitor()
            else -> getDefaultMonitor()
        }
    }

    private fun getDefaultMonitor(): Monitor {
        return defaultMonitor
    }

    private fun getSecondMonitor(): Monitor {
        return secondMonitor
    }

    private fun getThirdMonitor(): Monitor {
        return thirdMonitor
    }

    private fun getVersion(): Int {
        return ProcessConfig.flameoutWakeupMode
    }
}
