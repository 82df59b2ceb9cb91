package adb.function

/**
 * ADB 命令基类
 */
sealed class AdbCommand {
}
