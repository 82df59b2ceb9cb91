package adb.function

/**
 * ADB 授权无障碍权限
 */
object GrantedAccessibilityPermission : AdbCommand()
