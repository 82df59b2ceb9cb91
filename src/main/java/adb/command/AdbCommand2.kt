/*
 * Base of the commands AdbCommandBuilder runs in order through one executor, each giving text
 * back.
 */
package adb.command

/**
 * ADB 命令适配器基类：每个适配器通过 AdbExecutor 执行一条或多条 shell 命令，返回其输出
 */
abstract class AdbCommand2 {

    abstract suspend fun execute(executor: AdbExecutor): String
}
