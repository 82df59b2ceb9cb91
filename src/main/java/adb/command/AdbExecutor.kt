package adb.command

/**
 * 在已连接的 adb 通道上执行 shell 命令
 */
interface AdbExecutor {

    suspend fun shell(cmd: String): String
}
