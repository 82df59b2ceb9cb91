package adb.function

import adb2.AdbCommand
import adb3.AdbExecutor

class ExecCommandAdapter(private val cmd: String) : AdbCommand() {
    constructor(cmd: ExecCommand) : this(cmd.cmd)

    override suspend fun execute(executor: AdbExecutor): String {
        // No quoting or timeout here, so the caller owns escaping of cmd.
        return executor.shell(cmd)
    }

    override fun toString(): String {
        return "ExecCommandAdapter(cmd: $cmd)"
    }
}
