/*
 * On start, writes a wake-up value of 1 to a single vehicle power property and logs the outcome.
 * Stop only logs, because start leaves nothing to undo.
 */
package app.battery

import android.hardware.bydauto.BYDAutoEventValue
import android.hardware.bydauto.power.BYDAutoPowerDevice
import app.storage.ProcessContext
import log.Logger2

class BatteryVoltageMonitorV1 : Monitor {
    companion object {
        private const val TAG = "BatteryVoltageMonitorV1"
    }
    /**
     * Fetched from the process context on first use, so the device is first requested when start
     * runs.
     */
    private val powerDevice: BYDAutoPowerDevice by lazy {
        BYDAutoPowerDevice.getInstance(ProcessContext.context)
    }

    override fun start() {
        runCatching(::wakeUp)
            .onSuccess { Logger2.info(TAG, "startMonitor success", null) }
            .onFailure { throwable -> Logger2.error(TAG, "startMonitor failed", throwable) }
    }

    override fun stop() {
        Logger2.info(TAG, "stopMonitor success", null)
    }

    @JvmName("powerDevice")
    private fun getPowerDevice(): BYDAutoPowerDevice {
        return powerDevice
    }

    private fun wakeUp() {
        // Device errors are caught and logged here, so they never reach the outer runCatching in
        // start.
        runCatching {
            val value = BYDAutoEventValue()
            value.intValue = 0x1

            val result = getPowerDevice().set(
                intArrayOf(0xAA00004A.toInt()),
                value,
            )

            result
        }.onSuccess { result ->
            Logger2.info(TAG, "wakeUp success", null)
        }.onFailure { throwable ->
            Logger2.error(TAG, "wakeUp failed", throwable)
        }
    }
}
