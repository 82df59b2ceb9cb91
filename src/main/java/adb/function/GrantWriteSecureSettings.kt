package adb.function

/**
 * ADB 授权修改安全属性的权限
 */
object GrantWriteSecureSettings : AdbCommand()
