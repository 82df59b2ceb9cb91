/*
 * Passes the stored command to the executor's shell exactly as given, without quoting, and returns
 * its output.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor

class ExecCommandAdapter(private val cmd: String) : AdbCommand() {
    constructor(cmd: ExecCommand) : this(cmd.cmd)

    override suspend fun execute(executor: AdbExecutor): String {
        return executor.shell(cmd)
    }

    override fun toString(): String {
        return "ExecCommandAdapter(cmd: $cmd)"
    }
}
