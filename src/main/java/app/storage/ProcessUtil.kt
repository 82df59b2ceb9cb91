/*
 * Finds other processes with the same name as the current one and ends them, using ps output read
 * through a shell. killRepeatProcesses first resolves its own name from its pid. It then loops: it
 * lists processes with that name, asks each one to exit through ProcessExitSignal, waits up to
 * three seconds, and falls back to kill -9. Both lookups parse ps lines the same way, reading the
 * first token as the pid and the second as the name. The loop blocks on waits and sleeps, so it
 * belongs off the main thread.
 */
package app.storage

import app.shell.ShellUtil
import log.Logger2

object ProcessUtil {

    /**
     * Equality and hash use both pid and name, so one pid reported under two names counts as two
     * processes.
     */
    class ProcessInfo(val pid: Int, val name: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ProcessInfo
            if (pid != other.pid) return false
            if (name != other.name) return false
            return true
        }

        override fun hashCode(): Int {
            // For example, pid 100 gives 3100 plus the name's hash.
            return pid * 31 + name.hashCode()
        }

        override fun toString(): String {
            return "ProcessInfo(pid=$pid, name='$name')"
        }
    }

    private const val TAG = "ProcessUtil"

    @Throws(InterruptedException::class)
    fun killRepeatProcesses() {
        // 先获取当前进程信息
        val currentProcess = getProcessByPid(android.os.Process.myPid())
        Logger2.info(TAG, "current process info :$currentProcess", null)
        // If ps cannot resolve our own pid, there is no name to compare against, so nothing is
        // killed.
        if (currentProcess == null) return

        Logger2.info(TAG, "clear repeat process start", null)

        ProcessExitSignal.cleanupExpiredSignals() // 启动初清理过期信号

        // 循环处理重复进程
        val unkillable = mutableSetOf<Int>()
        // Each pass rescans because processes can respawn or be slow to disappear; the 500 ms
        // sleep at the end gives them time to drop out of ps.
        while (true) {
            // 1.按自己的进程名字获取进程
            val repeatProcess = getProcessByName2(listOf(currentProcess.name))
            // grep -E matches substrings, so exact name equality is checked again here; for
            // example, "app" would also match "app:remote".
            val list = repeatProcess.filter { it.pid != currentProcess.pid }
                .filter { it.name == currentProcess.name && it.pid !in unkillable }
            if (list.isEmpty()) break
            Logger2.info(TAG, "find same name process:$list", null)

            if (list.isEmpty()) {
                Logger2.info(TAG, "no repeat process", null)
                break
            }

            // 2.进行信号通知 然后等待同名进程退出
            list.filter { it != currentProcess }.forEach { process ->
                Logger2.info(TAG, "Requesting graceful exit for process: $process", null)

                // 发送优雅退出信号
                ProcessExitSignal.sendExitSignal(process.pid, process.name)

                // 等待进程响应信号并退出（优雅关闭）
                val exited = ProcessExitSignal.waitForProcessExit(process.pid, 3000L)
                // waitForProcessExit returns false if the process is still alive after 3000 ms,
                // which escalates to kill -9.
                if (exited) {
                    Logger2.info(TAG, "Process $process exited gracefully", null)
                } else {
                    Logger2.warn(TAG, "Process $process did not exit gracefully, force killing", null)
                    if (!killProcess(process.pid)) unkillable.add(process.pid)
                    Logger2.info(TAG, "Process force killed: $process", null)
                }
            }

            // The loop ends once a scan finds no other same-named process that can still be killed.
            Thread.sleep(500) // 短暂等待后再次检查
        }

        Logger2.info(TAG, "clear repeat process end", null)
    }

    /**
     * The names are joined with | into one extended regex, so a name with regex characters such as
     * a dot can match other names too; callers filter for exact names.
     */
    fun getProcessByName2(names: List<String>): List<ProcessInfo> {
        // 转义单引号，避免名字中的引号破坏 shell 命令
        val execute = ShellUtil.exec3("ps -ef -o PID,NAME | grep -v grep | grep -E '${
            names.joinToString("|").replace("'", "'\\''")
        }'")
        if (execute.status != 0) {
            Logger2.warn(TAG, "getProcessByName($names) exec cmd failed,$execute", null)
            return emptyList()
        } else {
            if (execute.success.isBlank()) {
                Logger2.warn(TAG, "not found process by name", null)
                return emptyList()
            }
            // Each line is split on spaces with blanks dropped, so "  1234 app" becomes ["1234",
            // "app"]. Lines with fewer than two tokens are skipped, and so is the header, whose
            // "PID" is not an integer.
            val split = execute.success.trim().split(System.lineSeparator()).map { it.split(" ").filter { !it.isBlank() } }
            val processInfos = mutableListOf<ProcessInfo>()
            split.filter { it.size >= 2 }.forEach { list ->
                list.firstOrNull()?.trim()?.toIntOrNull()?.let {
                    processInfos.add(ProcessInfo(it, list[1]))
                }
            }
            return processInfos
        }
    }


    fun getProcessByPid(pid: Int): ProcessInfo? {
        // grep on the pid matches substrings, so 12 also matches 123 or 4120; the exact-pid check
        // on the return line picks the right row.
        val execute = ShellUtil.exec3("ps -A -o PID,NAME | grep $pid")
        if (execute.status != 0) {
            Logger2.warn(TAG, "getProcessByPID($pid) exec cmd failed,$execute", null)
            return null
        } else {
            if (execute.success.isBlank()) {
                Logger2.warn(TAG, "not found process by pid", null)
                return null
            }
            val split: List<List<String>> = execute.success.trim().split(System.lineSeparator()).map { it.split(" ").filter { !it.isBlank() } }
            val processInfos = mutableListOf<ProcessInfo>()
            split.filter { it.size >= 2 }.forEach { list ->
                list.firstOrNull()?.trim()?.toIntOrNull()?.let {
                    processInfos.add(ProcessInfo(it, list[1]))
                }
            }
            Logger2.info(TAG, "success=>${processInfos.joinToString()}", null)
            return processInfos.firstOrNull { it.pid == pid }
        }
    }

    fun killProcess(pid: Int): Boolean {
        val result = ShellUtil.exec3("kill -9 $pid")
        Logger2.info(TAG, "kill process:$result", null)
        // Only a zero exit status counts as killed; killRepeatProcesses treats any other status as
        // unkillable.
        return result.status == 0
    }

}
