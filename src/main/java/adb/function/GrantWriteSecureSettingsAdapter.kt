/*
 * Runs one pm grant of WRITE_SECURE_SETTINGS to a fixed package and returns the shell output.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor

/**
 * ADB 授权修改安全属性的权限
 */
object GrantWriteSecureSettingsAdapter : AdbCommand() {

    override suspend fun execute(executor: AdbExecutor): String {
        return executor.shell("pm grant com.pelreza.escort_auto android.permission.WRITE_SECURE_SETTINGS")
    }
}
