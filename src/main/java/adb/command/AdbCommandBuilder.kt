/*
 * addCommand queues commands. On execute they run one after another through a single executor that
 * wraps the given connection, so the result list follows the order in which they were added. A
 * command may open several shell streams, and each stream's bytes are gathered into one string.
 */
package adb.command

import com.tananaev.adblib.AdbConnection
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * 收集命令，并在同一个 adb 连接上依次执行，每条命令的输出为结果列表中的一项
 */
class AdbCommandBuilder {
    private val commands = mutableListOf<AdbCommand2>()

    fun addCommand(command: AdbCommand2) {
        commands.add(command)
    }

    suspend fun execute(connection: AdbConnection): List<String> {
        val executor = ShellExecutor(connection)
        // map suspends on each command in turn, so a long-running one such as a log follower holds
        // back every later command until it returns.
        return commands.map { it.execute(executor) }
    }

    override fun toString(): String {
        return "AdbCommandBuilder(commands: $commands)"
    }

    /**
     * Each call opens a "shell:" stream and reads it until adbd closes it. Cancelling the calling
     * coroutine interrupts the read and closes the stream, which ends the remote command.
     */
    private class ShellExecutor(private val connection: AdbConnection) : AdbExecutor {
        override suspend fun shell(cmd: String): String = shell(cmd) {}

        override suspend fun shell(cmd: String, onOutput: (String) -> Unit): String = runInterruptible(Dispatchers.IO) {
            val output = ByteArrayOutputStream()
            val stream = connection.open("shell:$cmd")
            try {
                // A stream that is already closed skips the loop and gives an empty string.
                while (!stream.isClosed) {
                    val piece = stream.read()
                    output.write(piece)
                    onOutput(String(piece, Charsets.UTF_8))
                }
            } catch (e: IOException) {
                // the remote side closed the stream: the command has ended
            } finally {
                stream.close()
            }
            // The whole output is decoded once here, apart from the piece-by-piece decoding handed
            // to onOutput.
            output.toString("UTF-8")
        }
    }
}
