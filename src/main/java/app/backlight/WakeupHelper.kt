/*
 * Wraps device power controls: the screen backlight through BacklightController, Wi-Fi through the
 * svc shell command, and screen sleep and wake through PowerManager methods looked up by
 * reflection. The system services and the controller are created lazily on first use and then kept
 * for the life of the instance. The Wi-Fi, sleep and wake methods catch exceptions around their
 * actions and report success or failure only through Logger2, so callers get no return value.
 */
package app.backlight

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import java.io.BufferedReader
import java.io.InputStreamReader
import log.Logger2

/**
 * 控制系统屏幕开关的工具类
 */
class WakeupHelper(private val context: Context) {
    companion object {
        private const val TAG = "SystemWakeupHelper"
    }
    /**
     * Fetched only when a method first reads it, so building the helper touches no system service.
     */
    private val pm by lazy {
        context.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    private val wm by lazy {
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
    private val wakeController by lazy { BacklightController(context) }

    /**
     * 开关屏幕
     */
    fun setWakeEnabled(enabled: Boolean) {
        if (enabled) {
            wakeController.turnOnBacklight()
        } else {
            wakeController.turnOffBacklight()
        }
    }

    /**
     * 开启wifi
     */
    fun enableWifi() {
        if (wm.isWifiEnabled) {
            Logger2.debug(TAG, "wifi is enabled , do nothing", null)
            return
        }

        try {
            // Runs the command in a child process. Its output is read to the end before waitFor so
            // the child cannot stall on a full output pipe. If the command cannot start, the
            // exception lands in the catch below.
            val process = Runtime.getRuntime().exec("svc wifi enable")

            val reader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8))
            val stringOut = reader.readText()

            val exitValue = process.waitFor()

            Logger2.info(TAG, "enable wifi ${if (exitValue == 0) "success" else "failed"} , $stringOut", null)
        } catch (e: Exception) {
            Logger2.error(TAG, "enable wifi failed", e)
        }
    }

    /**
     * 息屏
     */
    fun sleepScreen(time: Long) {
        try {
            // getMethod finds only a public method with exactly the (long, int, int) signature on
            // the runtime class. If none exists, NoSuchMethodException is caught and logged, and
            // no call is made.
            val method =
                pm.javaClass.getMethod(
                    "goToSleep",
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )

            // The reason code depends on the platform level: from S_V2 upward the value named for
            // device state is passed, and below it the one named for the power button. time is
            // passed through unchanged, with 0 as the last int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                val GO_TO_SLEEP_REASON_DEVICE_STATE = 13 // API level 32
                method.invoke(pm, time, GO_TO_SLEEP_REASON_DEVICE_STATE, 0)
            } else {
                val GO_TO_SLEEP_REASON_POWER_BUTTON = 9
                method.invoke(pm, time, GO_TO_SLEEP_REASON_POWER_BUTTON, 0)
            }

            Logger2.info(TAG, "pm goToSleep success", null)
        } catch (e: Exception) {
            Logger2.error(TAG, "pm goToSleep failed", e)
        }
    }

    /**
     * 开屏
     */
    fun wakeUpScreen(time: Long) {
        try {
            // Same lookup as sleepScreen, but for wakeUp(long, int, String); "ACC_ON" is the
            // string argument in both branches.
            val method =
                pm.javaClass.getMethod(
                    "wakeUp",
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                val WAKE_REASON_DEVICE_STATE = 13 // API level 32
                method.invoke(pm, time, WAKE_REASON_DEVICE_STATE, "ACC_ON")
            } else {
                val WAKE_REASON_POWER_BUTTON = 9
                method.invoke(pm, time, WAKE_REASON_POWER_BUTTON, "ACC_ON")
            }
            Logger2.info(TAG, "pm wakeup success", null)
        } catch (e: Exception) {
            Logger2.error(TAG, "pm wakeup failed", e)
        }
    }
}
