/*
 * Watches the 12 V battery voltage from the OTA device and the MCU status from the power device,
 * and drives MCU sleep and wake and sentry commands from them. Device commands run on a private
 * HandlerThread and are requested by posting message codes. Voltage readings keep a running peak:
 * while the MCU is believed awake, a new peak above 12.5 V (re)starts a 15-minute sleep timer, and
 * while it is believed asleep, a reading of 12.00 V or below wakes it, at most once per minute
 * after a sleep. A self-rescheduling 60-second loop re-checks the live status. start() must run
 * before anything is posted, because messages are dropped while no handler exists; stop() tears
 * the handler down.
 */
package app.battery

import android.annotation.SuppressLint
import android.hardware.bydauto.BYDAutoEventValue
import android.hardware.bydauto.ota.AbsBYDAutoOtaListener
import android.hardware.bydauto.ota.BYDAutoOtaDevice
import android.hardware.bydauto.power.AbsBYDAutoPowerListener
import android.hardware.bydauto.power.BYDAutoPowerDevice
import android.hardware.special.BYDAutoSpecialDevice
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.PowerManager
import log.Logger2 as Logger
import app.storage.ProcessContext
import java.lang.ref.WeakReference
import kotlin.math.abs

class BatteryVoltageMonitorV2 : Monitor {
    private val otaDevice by lazy {
        BYDAutoOtaDevice.getInstance(ProcessContext.context)
    }

    private val powerDevice by lazy {
        BYDAutoPowerDevice.getInstance(ProcessContext.context)
    }

    private val specialDevice by lazy {
        BYDAutoSpecialDevice.getInstance(ProcessContext.context)
    }

    /**
     * Routes MCU status changes into handleMcuStatus, which only posts sentry and wake-loop
     * messages.
     */
    private val powerListener = object : AbsBYDAutoPowerListener() {
        override fun onMcuStatusChanged(status: Int) {
            super.onMcuStatusChanged(status)
            handleMcuStatus(status)
        }
    }

    /**
     * Every voltage reading goes through updatePowerVoltage, where the sleep and wake decisions
     * are made.
     */
    private val otaListener = object : AbsBYDAutoOtaListener() {
        override fun onBatteryPowerVoltageChanged(voltage: Double) {
            super.onBatteryPowerVoltageChanged(voltage)
            updatePowerVoltage(voltage)
        }
    }

    /**
     * Run by the handler on MSG_SLEEP_MCU, so the delayed sleep executes on the handler thread.
     */
    private val mcuSleptRunnable = Runnable {
        onMcuSlept()
    }

    private val powerManager by lazy {
        ProcessContext.context.getSystemService(PowerManager::class.java)
    }

    /**
     * Null before start() and after reset(); while null, every post and remove is a silent no-op.
     */
    private var handler: MonitorHandler? = null

    /**
     * The highest accepted reading since the last reset or sleep; -1.0 means no peak yet, so the
     * first valid reading becomes the peak.
     */
    private var highPowerVoltage = -1.0

    /**
     * The last accepted reading, not the last received one; -1.0 turns off the 0.1 V tolerance
     * check.
     */
    private var lastPowerVoltage = -1.0

    /**
     * The monitor's own belief about the MCU. Only wakeMcu sets it and only onMcuSlept clears it;
     * it is checked against the live status before acting.
     */
    private var mcuAwake = false

    private var lastWakeupTime = 0L

    /**
     * At 0, after a reset, the one-minute wake limit never blocks.
     */
    private var lastSleepTime = 0L

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Writes two values to the special device. A NoClassDefFoundError is dropped without logging;
     * any other failure is logged.
     */
    private fun sentrySleep() {
        runCatching {
            specialDevice.set(intArrayOf(0x76D), BYDAutoEventValue().apply { intValue = 0 })
            specialDevice.set(intArrayOf(0x76E), BYDAutoEventValue().apply { intValue = 2 })
        }.onSuccess {
            Logger.d(logTag, "sentry sleep success", null)
        }.getOrElse { e ->
            if (e !is NoClassDefFoundError) Logger.e(logTag, "sentry sleep failed", e)
        }
    }

    private fun sentryWakeUp() {
        runCatching {
            specialDevice.set(intArrayOf(0x76D), BYDAutoEventValue().apply { intValue = 1 })
            specialDevice.set(intArrayOf(0x76E), BYDAutoEventValue().apply { intValue = 1 })
        }.onSuccess {
            Logger.d(logTag, "sentry wakeUp success", null)
        }.getOrElse { e ->
            if (e !is NoClassDefFoundError) Logger.e(logTag, "sentry wakeUp failed", e)
        }
    }

    /**
     * The message is dropped silently while handler is null.
     */
    private fun sendMessage(what: Int) {
        Logger.d(logTag, "sendMessage, msg: $what", null)
        handler?.sendEmptyMessage(what)
    }

    private fun sendMessageDelayed(what: Int, delayMillis: Long) {
        Logger.d(logTag, "sendMessageDelayed, msg: $what, delayMs: $delayMillis", null)
        handler?.sendEmptyMessageDelayed(what, delayMillis)
    }

    /**
     * The peak is raised before this runs, so it is true only when the reading equals or sets the
     * peak. For example, with readings 12.6 and then 12.8, each returns true; a later 12.7 returns
     * false.
     */
    private fun shouldSleepMcu(voltage: Double): Boolean {
        return voltage >= highPowerVoltage && voltage > 12.5
    }

    /**
     * Example: after a sleep at time t, a reading of 11.9 V at t+30 s returns false, and the same
     * reading at t+61 s returns true.
     */
    private fun shouldWakeMcu(voltage: Double): Boolean {
        // 最小间隔时间
        if (System.currentTimeMillis() - lastSleepTime < 60 * 1000) {
            return false
        }

        // 电压低于阈值时唤醒MCU
        return voltage <= 12.00
    }

    /**
     * Writes 0 to the same power device property that wakeUpMcu sets to 1. The mcuAwake field is
     * updated by the caller, not here.
     */
    private fun sleepMcu() {
        runCatching {
            powerDevice.set(intArrayOf(-0x55ffffb6), BYDAutoEventValue().apply { intValue = 0 })
        }.onSuccess {
            Logger.d(logTag, "sleep success", null)
        }.getOrElse { e ->
            Logger.e(logTag, "sleep failed", e)
        }
    }

    /**
     * If release() throws, the field keeps the old lock.
     */
    private fun releaseWakeLock() {
        runCatching {
            wakeLock?.release()
            wakeLock = null
        }.onSuccess {
            Logger.d(logTag, "sleep power lock success", null)
        }.getOrElse { e ->
            Logger.e(logTag, "sleep power lock failed", e)
        }
    }

    private fun wakeUpMcu() {
        runCatching {
            powerDevice.set(
                intArrayOf(-0x55ffffb6), BYDAutoEventValue().apply { intValue = 1 }
            )
        }.onSuccess {
            Logger.d(logTag, "wakeUp success", null)
        }.getOrElse { e ->
            Logger.e(logTag, "wakeUp failed", e)
        }
    }

    /**
     * Reads the live status, not the field. It resends the wake command every 60 s until the MCU
     * reports awake, then cancels both the pending wake and the loop.
     */
    private fun wakeUpMcuLoop() {
        val mcuAwake = isMcuAwake()

        Logger.d(logTag, "wakeup mcu loop, isMcuAwake: $mcuAwake", null)

        if (mcuAwake) {
            removeMessages(MSG_WAKE_UP_MCU)
            removeMessages(MSG_WAKE_UP_MCU_LOOP)
        } else {
            sendMessage(MSG_WAKE_UP_MCU)
            sendMessageDelayed(MSG_WAKE_UP_MCU_LOOP, 60 * 1000)
        }
    }

    /**
     * Releases any previous lock first, so this field holds at most one lock. The partial lock
     * times out by itself after 10 minutes.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeUpPowerLock() {
        runCatching {
            Logger.d(logTag, "start wakeup power lock", null)

            releaseWakeLock()

            val lock = powerManager?.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "RemoteMonitorWakeLock"
            )
            wakeLock = lock
            lock?.acquire(10 * 60 * 1000L /*10 minutes*/)
        }.onSuccess {
            Logger.d(logTag, "wakeup power lock success", null)
        }.getOrElse { e ->
            Logger.e(logTag, "wakeup power lock failed", e)
        }
    }

    /**
     * Order matters. reset() first quits any old handler thread and clears state. The handler must
     * exist before wakeMcu and sendMessage, or their posts are lost. Listeners are registered
     * before the current values are fed in. A throw skips the remaining steps and is only logged.
     */
    override fun start() {
        runCatching {
            reset()

            handler = MonitorHandler(this)

            powerDevice.registerListener(powerListener)

            otaDevice.registerListener(otaListener)

            // After reset() the mcuAwake field is false, so this always posts a wake command.
            wakeMcu()

            sendMessage(MSG_MONITOR_LOOP)

            // Pushes the current status and voltage through the same listener paths instead of
            // waiting for the first callback.
            powerListener.onMcuStatusChanged(powerDevice.getMcuStatus())

            otaListener.onBatteryPowerVoltageChanged(otaDevice.getBatteryPowerVoltage())
        }.onSuccess {
            Logger.d(logTag, "startMonitor success", null)
        }.getOrElse {
            Logger.e(logTag, "startMonitor failed", it)
        }
    }

    /**
     * reset() runs last. It releases the handler, so pending messages, including a scheduled
     * sleep, are discarded.
     */
    override fun stop() {
        runCatching {
            powerDevice.unregisterListener(powerListener)

            otaDevice.unregisterListener(otaListener)

            releaseWakeLock()

            reset()
        }.onSuccess {
            Logger.d(logTag, "stopMonitor success", null)
        }.getOrElse {
            Logger.e(logTag, "stopMonitor failed", it)
        }
    }

    /**
     * Uses the given status, or queries the device when none is given. If the query fails, 0 is
     * used, so the MCU counts as not awake. Only MCU_STATUS_ACTIVE and MCU_STATUS_OTA return true.
     */
    private fun isMcuAwake(mcuStatus: Int? = null): Boolean {
        val realMcuStatus = runCatching {
            mcuStatus ?: powerDevice.getMcuStatus()
        }.onFailure { e ->
            Logger.e(logTag, "isMcuAwake failed", e)
        }.getOrNull() ?: 0

        return realMcuStatus == MCU_STATUS_ACTIVE || realMcuStatus == MCU_STATUS_OTA
    }

    /**
     * Each pass repeats the sentry wake when the MCU is live, or calls wakeMcu otherwise. It then
     * reschedules itself even if the body failed, so only a handler release ends the loop.
     */
    private fun monitorLoop(monitorInterval: Long? = null) {
        runCatching {
            if (isMcuAwake()) {
                sentryWakeUp()
            } else {
                wakeMcu()
            }
        }.onSuccess {
            Logger.d(logTag, "monitorLoop success", null)
        }.getOrElse { e ->
            Logger.e(logTag, "monitorLoop failed", e)
        }

        // The handler calls this without an argument, so the interval is MONITOR_INTERVAL.
        sendMessageDelayed(MSG_MONITOR_LOOP, monitorInterval ?: MONITOR_INTERVAL)
    }

    /**
     * Runs 15 minutes after the last scheduleMcuSleep. Clearing the peak makes the next reading
     * start a new one.
     */
    private fun onMcuSlept() {
        sleepMcu()

        mcuAwake = false

        // 记录休眠时间
        lastSleepTime = System.currentTimeMillis()

        Logger.d(logTag, "MCU slept, voltage: $lastPowerVoltage V", null)

        // 重置最高电压
        highPowerVoltage = -1.0
    }

    /**
     * Readings of 0 or below are ignored. The tolerance compares against the last accepted
     * reading: with last 12.60 and new 12.65, the new reading is dropped and 12.60 stays, so slow
     * drift is measured from 12.60.
     */
    private fun updatePowerVoltage(powerVoltage: Double) {
        if (powerVoltage <= 0) {
            Logger.d(logTag, "Invalid power voltage: $powerVoltage V, ignoring", null)
            return
        }

        Logger.d(
            logTag,
            "current powerVoltage: $powerVoltage V, MCU status: ${if (mcuAwake) "awake" else "sleeping"}",
            null
        )

        // 如果当前电压与上一次采集的电压相差小于0.1V
        if (lastPowerVoltage > 0 && abs(powerVoltage - lastPowerVoltage) < 0.1) {
            Logger.d(logTag, "Voltage change within tolerance, ignoring", null)
            return
        }

        // 更新历史最高电池电压
        if (highPowerVoltage < 0 && powerVoltage > 12.5) {
            highPowerVoltage = powerVoltage
            Logger.d(logTag, "Initialized high power voltage: $highPowerVoltage V", null)
        }

        // This must run before the sleep check, which relies on the peak already including this
        // reading.
        if (powerVoltage > highPowerVoltage) {
            highPowerVoltage = powerVoltage
            Logger.d(logTag, "Updated high power voltage: $highPowerVoltage V", null)
        }

        lastPowerVoltage = powerVoltage

        // 根据MCU状态采取相应操作
        if (mcuAwake) {
            // Awake: each new peak above 12.5 V restarts the sleep countdown.
            if (shouldSleepMcu(powerVoltage)) {
                scheduleMcuSleep()
            }
        } else {
            // Believed asleep: wake on a low reading, subject to the one-minute limit after a
            // sleep.
            if (shouldWakeMcu(powerVoltage)) {
                wakeMcu()
            }
        }
    }

    /**
     * Does not touch the mcuAwake field. If the MCU is live, it posts a sentry wake and stops the
     * wake loop; otherwise it posts a sentry sleep and starts the wake loop at once.
     */
    private fun handleMcuStatus(status: Int) {
        // 处理MCU状态变化
        val mcuAwake = isMcuAwake(status)

        Logger.d(logTag, "onMcuStatusChanged: $status, $mcuAwake", null)

        if (mcuAwake) {
            sendMessage(MSG_SENTRY_WAKE_UP)

            removeMessages(MSG_WAKE_UP_MCU_LOOP)
        } else {
            sendMessage(MSG_SENTRY_SLEEP)

            sendMessage(MSG_WAKE_UP_MCU_LOOP)
        }
    }

    private fun removeMessages(what: Int) {
        Logger.d(logTag, "removeMessages, msg: $what", null)

        handler?.removeMessages(what)
    }

    /**
     * The old handler is released first, so its delayed messages cannot fire into the fresh state.
     */
    private fun reset() {
        handler?.release()
        handler = null

        highPowerVoltage = -1.0

        lastPowerVoltage = -1.0

        mcuAwake = false

        lastWakeupTime = 0L

        lastSleepTime = 0L

        Logger.d(logTag, "reset", null)
    }

    /**
     * Acts only when the field and the live status both say awake. Removing MSG_SLEEP_MCU first
     * makes a new peak restart the delay instead of queueing a second sleep: peaks at t and t+5
     * min give one sleep at t+20 min.
     */
    private fun scheduleMcuSleep() {
        val realMcuAwake = isMcuAwake()

        if (mcuAwake && realMcuAwake) {
            Logger.d(
                logTag,
                "schedule mcu sleep, current voltage: $lastPowerVoltage V, high voltage: $highPowerVoltage V",
                null
            )
            removeMessages(MSG_SLEEP_MCU)
            sendMessageDelayed(MSG_SLEEP_MCU, 15 * 60 * 1000)
        } else {
            Logger.d(logTag, "MCU already sleeping, ignoring sleep request", null)
            return
        }
    }

    /**
     * Returns early only when the field and the live status both say awake. If the field says
     * awake but the live status does not, it sends the command again. The field is set to true
     * before the queued command runs.
     */
    private fun wakeMcu() {
        val realMcuAwake = isMcuAwake()

        if (mcuAwake && realMcuAwake) {
            Logger.d(logTag, "MCU already awake, ignoring wakeup request", null)
            return
        }

        Logger.d(logTag, "wakeup mcu, current voltage: $lastPowerVoltage V", null)

        mcuAwake = true

        lastWakeupTime = System.currentTimeMillis()

        sendMessage(MSG_WAKE_UP_MCU)
    }

    /**
     * Owns a thread started at construction. The weak reference keeps queued messages from holding
     * the monitor, and after release() get() returns null, so late messages do nothing.
     */
    private class MonitorHandler(
        private val monitorRef: WeakReference<BatteryVoltageMonitorV2?>,
        private val thread: HandlerThread = HandlerThread("thread.name.battery.voltage.monitor").apply {
            start()
        }
    ) : Handler(thread.looper) {
        constructor(monitor: BatteryVoltageMonitorV2) : this(WeakReference(monitor))

        // Clears all pending messages, quits the looper, waits up to 50 ms for the thread and
        // ignores any interruption, then drops the monitor reference.
        fun release() {
            removeCallbacksAndMessages(null)

            thread.quit()

            runCatching { thread.join(50) }

            monitorRef.clear()
        }

        // Unknown codes fall through and are ignored.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            Logger.d(logTag, "handleMessage:${msg.what}", null)

            when (msg.what) {
                MSG_MONITOR_LOOP -> {
                    monitorRef.get()?.monitorLoop()
                }

                MSG_WAKE_UP_MCU -> {
                    monitorRef.get()?.wakeUpMcu()
                }

                MSG_SLEEP_MCU -> {
                    monitorRef.get()?.mcuSleptRunnable?.run()
                }

                MSG_ACQUIRE_LOCK -> {
                    monitorRef.get()?.acquireWakeUpPowerLock()
                }

                MSG_SENTRY_WAKE_UP -> {
                    monitorRef.get()?.sentryWakeUp()
                }

                MSG_SENTRY_SLEEP -> {
                    monitorRef.get()?.sentrySleep()
                }

                MSG_WAKE_UP_MCU_LOOP -> {
                    monitorRef.get()?.wakeUpMcuLoop()
                }
            }
        }
    }

    companion object {
        private const val logTag = "BatteryVoltageMonitorV2"

        /**
         * Period of monitorLoop when no interval is passed.
         */
        private const val MONITOR_INTERVAL = 60 * 1000L

        private const val MCU_STATUS_ACTIVE = 1

        private const val MCU_STATUS_OTA = 0x0A

        /**
         * Message codes must stay distinct, because removeMessages cancels by code.
         */
        private const val MSG_MONITOR_LOOP = 1

        private const val MSG_WAKE_UP_MCU = 2

        private const val MSG_SLEEP_MCU = 3

        private const val MSG_ACQUIRE_LOCK = 4

        private const val MSG_SENTRY_WAKE_UP = 5

        private const val MSG_SENTRY_SLEEP = 6

        private const val MSG_WAKE_UP_MCU_LOOP = 7
    }
}
