/*
 * Holds a raw shell command string to run unchanged.
 */
package adb.function

/**
 * ADB 执行命令
 */
class ExecCommand(val cmd: String) : AdbCommand() {

    companion object {
    }

}
