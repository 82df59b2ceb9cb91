/*
 * Runs shell commands by writing them one per line to the stdin of an sh or su process, followed
 * by exit. It reads stdout on the calling thread and stderr on a background thread, then waits for
 * the exit code. The outcome is returned as a CommandResult; the status is -1 when nothing runs or
 * an exception is thrown.
 */
package app.shell

import log.Logger2
import java.io.DataOutputStream
import java.io.InputStream
import kotlin.concurrent.thread

object ShellUtil {
    /**
     * status is the process exit code, or -1 on failure; the two text fields stay empty unless
     * output was requested.
     */
    data class CommandResult(
        val status: Int,
        val success: String,
        val error: String
    ) {
        override fun toString(): String {
            return "CommandResult(status=$status, success='$success', error='$error')"
        }

        companion object {
            fun failure(error: String): CommandResult {
                return CommandResult(-1, "", error)
            }
        }
    }

    /**
     * Runs one command as a non-root sh and keeps its output.
     */
    fun exec3(cmd: String): CommandResult {
        return execCommands(arrayOf(cmd), null, false, true)
    }

    fun execCommands(cmds: Array<out String>, env: Array<out String>?, isRootUser: Boolean, isNeedResult: Boolean): CommandResult {
        // Blank entries are skipped later, so an array holding only blank strings still starts a
        // shell that receives only exit.
        if(cmds.isEmpty()) return CommandResult.failure("command is empty")
        var result = -1
        Logger2.info("ShellUtil", "start exec command:${cmds.joinToString()}", null)
        var errorStream: InputStream? = null
        var successStream: InputStream? = null
        var errorMsg: String? = null
        var successMsg: String? = null
        var dos: DataOutputStream? = null
        try {
            // The commands are not passed as arguments; they are fed to this shell through its
            // stdin below.
            val process = Runtime.getRuntime().exec(if(isRootUser)"su" else "sh", null, null)
            dos = DataOutputStream(process.outputStream)
            for (cmd in cmds) {
                if(cmd.isBlank()) continue
                dos.write(cmd.toByteArray(Charsets.UTF_8))
                dos.writeBytes(System.lineSeparator())
                dos.flush()
            }
            // Without exit the shell would keep waiting for input, and neither readText nor
            // waitFor would return.
            dos.writeBytes("exit${System.lineSeparator()}")
            dos.flush()

            // Both pipes are drained before waiting, so a full pipe cannot stall the shell.
            successStream = process.inputStream
            errorStream = process.errorStream
            val errorText = StringBuilder()
            // runCatching drops stderr read errors, so errorText can end up empty; the join below
            // makes its contents visible to this thread.
            val errorReader = thread { runCatching { errorText.append(process.errorStream.reader(Charsets.UTF_8).use { it.readText() }) } }
            val successText = successStream.reader(Charsets.UTF_8).use { it.readText() }
            errorReader.join()

            result = process.waitFor()

            // Output is kept only when the caller asks for it; otherwise both strings stay empty.
            if (isNeedResult) {
                successMsg = successText
                errorMsg = errorText.toString()
            }
        } catch (e: java.lang.Exception) {
            Logger2.error("ShellUtil", "exec command failed", e)
        } finally {
            runCatching { dos?.close() }
        }
        // Null messages become empty strings.
        return CommandResult(result, successMsg ?: "", errorMsg ?: "")
    }
}
