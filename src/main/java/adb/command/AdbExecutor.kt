/*
 * Both forms return the command's full output once it ends; the second also hands over pieces
 * while the command runs.
 */
package adb.command

/**
 * 在已连接的 adb 通道上执行 shell 命令
 */
interface AdbExecutor {

    suspend fun shell(cmd: String): String

    /**
     * As shell, handing each piece of output to onOutput as it arrives (a piece may hold several lines).
     */
    suspend fun shell(cmd: String, onOutput: (String) -> Unit): String
}
