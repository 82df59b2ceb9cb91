/*
 * Turns on an accessibility service by editing the secure setting enabled_accessibility_services
 * through the shell. It reads the current value, and if either the short or the fully qualified
 * component name already appears there it returns an empty string without writing. Otherwise it
 * appends the fully qualified name after a colon, the separator that setting uses, writes the
 * whole list back and returns the output of that write.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor
import log.Logger2

object GrantedAccessibilityPermissionAdapter : AdbCommand() {
    override suspend fun execute(executor: AdbExecutor): String {
        val enablingServiceList = listOf(
            "com.pelreza.escort_auto/.service.EscortAccessibilityService",
            "com.pelreza.escort_auto/com.pelreza.escort_auto.service.EscortAccessibilityService"
        )
        val enableServices = executor.shell("settings get secure enabled_accessibility_services").trim()
        Logger2.info("GrantedAccessibilityPermissionAdapter", "enable service: $enableServices", null)
        val isGranted = enablingServiceList.firstOrNull { serviceName ->
            enableServices.contains(serviceName)
        } != null
        // 已授权
        if (isGranted) {
            Logger2.debug("GrantedAccessibilityPermissionAdapter", "already granted", null)
            return ""
        }
        // 未授权
        val grantedServices = "$enableServices:${enablingServiceList.last()}"
        return executor.shell("settings put secure enabled_accessibility_services $grantedServices")
    }
}
