/*
 * Signals another process to exit through marker files named exit_<pid> in a folder under the JVM
 * temp directory. sendExitSignal writes the target's file, and waitForProcessExit then polls /proc
 * until the target is gone. In the target, startListening starts a daemon thread that checks every
 * 200 ms for its own file, deletes it and calls onExit once. The listener field is the only shared
 * state, and startListening stops any earlier thread first, so one thread polls at a time.
 */
package app.storage

import log.Logger2
import java.io.File

/**
 * Asks another copy of this process to exit: the sender drops a file named after the target pid
 * into a shared folder, and the target, while listening, polls for its own file.
 */
object ProcessExitSignal {
    private const val TAG = "ProcessExitSignal"
    private const val POLL_MS = 200L

    private val signalDir = File(System.getProperty("java.io.tmpdir") ?: "/data/local/tmp", "escort_exit_signal")

    @Volatile
    private var listener: Thread? = null

    private fun signalFile(pid: Int) = File(signalDir, "exit_$pid")

    private fun isAlive(pid: Int) = File("/proc/$pid").exists()

    /**
     * Removes signals whose target process is gone.
     */
    fun cleanupExpiredSignals() {
        // While the folder does not exist, listFiles returns null and nothing happens. A file name
        // with no numeric pid after exit_ is deleted as well.
        signalDir.listFiles()?.forEach { file ->
            val pid = file.name.removePrefix("exit_").toIntOrNull()
            if (pid == null || !isAlive(pid)) {
                file.delete()
            }
        }
    }

    fun sendExitSignal(pid: Int, name: String) {
        runCatching {
            signalDir.mkdirs()
            signalFile(pid).writeText(name)
        }.onFailure {
            Logger2.warn(TAG, "send exit signal failed($pid, $name)", it)
        }
    }

    /**
     * True when the process is gone within timeoutMs.
     */
    fun waitForProcessExit(pid: Int, timeoutMs: Long): Boolean {
        // Checks every 200 ms, so a 1000 ms timeout makes about six checks. With a timeout of 0, a
        // live pid returns false after one check.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (isAlive(pid)) {
            if (System.currentTimeMillis() >= deadline) {
                return false
            }
            Thread.sleep(POLL_MS)
        }
        return true
    }

    /**
     * onExit runs once, on the listening thread, when a signal for this process arrives.
     */
    fun startListening(onExit: () -> Unit) {
        stopListening()
        val file = signalFile(android.os.Process.myPid())
        listener = Thread({
            try {
                while (!Thread.currentThread().isInterrupted) {
                    if (file.exists()) {
                        // Deleting the file before onExit keeps a later listener in this process
                        // from firing again on the same file.
                        file.delete()
                        onExit()
                        break
                    }
                    Thread.sleep(POLL_MS)
                }
            } catch (ignore: InterruptedException) {
                // stopped
            }
        }, "thread.process.exit.signal").apply {
            isDaemon = true
            start()
        }
    }

    fun stopListening() {
        val thread = listener ?: return
        listener = null
        // Called from onExit itself during shutdown, so the listening thread is not interrupted.
        if (thread !== Thread.currentThread()) {
            thread.interrupt()
        }
    }
}
