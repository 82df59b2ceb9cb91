/*
 * Turns an AppEnableStatus into a package manager shell call: a true disable flag runs pm
 * disable-user and a false one runs pm enable. The package name is quoted first, and the
 * executor's shell output is returned unchanged.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor

class AppEnableStatusAdapter(private val packageName: String, private val disable: Boolean) : AdbCommand(), IAdbCmd {

    constructor(appEnableStatus: AppEnableStatus) : this(
        appEnableStatus.packageName,
        appEnableStatus.disable
    )

    override suspend fun execute(executor: AdbExecutor): String {
        val statusCmd = if (disable) {
            "pm disable-user ${shellQuote(packageName)}"
        } else {
            "pm enable ${shellQuote(packageName)}"
        }
        return executor.shell(statusCmd)
    }

    private fun shellQuote(value: String): String {
        // Wraps the value in single quotes and turns each inner quote into '\'', so a'b becomes
        // 'a'\''b' and stays one shell word.
        return "'" + value.replace("'", "'\\''") + "'"
    }

    override fun toString(): String {
        return "AppEnableStatusAdapter(" +
                "packageName: ${packageName}, " +
                "enable: ${disable})"
    }
}
