package adb.function

/**
 * ADB 授予文件夹和文件的权限
 */
class GrantedFilePermission(val path: String) : AdbCommand()
