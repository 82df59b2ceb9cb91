/*
 * Reads the adb TCP port system property by sending getprop to a sh process on the IO dispatcher.
 * check() returns the port as an Int, or -1 when the output is empty.
 */
package app.zentator

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class WifiPortCheckHelper {

    suspend fun check(): Int {
        val data = runCatching {
            // After 5 seconds the timeout exception is caught by runCatching like any other
            // failure, so the result becomes an empty string and check() returns -1.
            withTimeout(5000L) {
                checkCmd(arrayOf("getprop service.adb.tcp.port"))
            }
        }.getOrDefault("")
            .trim()
        return if (data.isEmpty()) -1 else data.toInt()
    }

    /**
     * 执行一条shell命令
     * @param command 可多条命令
     * @return 命令标准、错误输出
     */
    private suspend fun checkCmd(command: Array<String>): String {
        return withContext(Dispatchers.IO) {
            val process = Runtime.getRuntime().exec("sh")
            val out = BufferedWriter(OutputStreamWriter(process.outputStream))
            val error = BufferedReader(InputStreamReader(process.errorStream))
            val input = BufferedReader(InputStreamReader(process.inputStream))
            for (s in command) {
                out.write(s + "\n")
                out.flush()
            }

            // Sending exit ends the shell, so waitFor can return and the streams reach
            // end-of-file.
            out.write("exit\n")
            out.flush()
            process.waitFor()
            var line: String?
            val sb = StringBuilder()
            // All of stdout comes first, then stderr, each line ending with a newline, so error
            // text would also reach the caller's parse.
            while (input.readLine().also { line = it } != null) {
                sb.append(line).append("\n")
            }
            while (error.readLine().also { line = it } != null) {
                sb.append(line).append("\n")
            }
            out.close()
            input.close()
            process.destroy()
            sb.toString()
        }
    }
}
