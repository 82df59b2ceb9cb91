/*
 * Records the output of two shell commands, `logcat` and `top` in batch mode, into size-capped log
 * files in the daemon storage directory. Each command runs on its own handler thread. `start`
 * posts the two runnables. Each runnable spawns its process and copies stdout, then stderr, line
 * by line into its file, archiving the file once it passes the cap. When the streams end, it
 * reposts itself after 3 seconds unless `stopped` is set. `stop` sets that flag, destroys the
 * current processes and removes pending runnables, and `running` keeps repeated `start` or `stop`
 * calls from acting twice.
 */
package app.daemon

import android.os.Handler
import android.os.HandlerThread
import app.storage.StoragePaths
import datetime.DateFormatter
import log.Logger2
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref

class DeviceMonitor {
    /**
     * Holds the current `top` process; it is written on the top handler thread and read or cleared
     * by `stop` on the caller's thread, hence volatile.
     */
    @Volatile
    private var topRecord: Process? = null
    @Volatile
    private var systemRecord: Process? = null
    @Volatile
    private var stopped = false
    private var logcatRestartCount = 0
    private var topRestartCount = 0

    private var running = false

    /**
     * The thread is created and started on first access, which happens in `start`.
     */
    private val topHandler: Handler by lazy {
        val t = HandlerThread("thread.name.daemon.device.monitor_top")
        t.start()
        Handler(t.looper)
    }
    private val logcatHandler: Handler by lazy {
        val t = HandlerThread("thread.name.daemon.device.monitor_logcat")
        t.start()
        Handler(t.looper)
    }

    /**
     * The runnables are kept as fields so that `removeCallbacks` in `stop` matches the same
     * instances that were posted.
     */
    private val topRunnable = Runnable { startTopRecorder() }
    private val logcatRunnable = Runnable { startLogcatRecorder() }

    // Archives the file once it grows past size and starts it afresh
    @Synchronized
    private fun rotateTopFile(file: File, size: Int, archiveName: String, dir: File, fileWriter: Ref.ObjectRef<FileWriter>) {
        // With the 10 MiB cap (10485760 bytes), the first line that pushes the file past it
        // triggers a copy over any earlier archive, so only one older generation is kept.
        if (file.length() > size) {
            Logger2.debug(TAG, "file length[${file.length()}] > $size", null)
            Logger2.debug(TAG, "$file rename to $archiveName", null)
            file.copyTo(File(dir, archiveName), true)
            // Opening `FileWriter(file)` without append empties the file; `createNewFile` does
            // nothing when the file still exists.
            fileWriter.element?.let {
                it.close()
                file.createNewFile()
                Logger2.debug(TAG, "reset file content: $file", null)
                fileWriter.element = FileWriter(file)
            }
        }
    }

    // Archives the file once it grows past size and starts it afresh
    @Synchronized
    private fun rotateLogcatFile(file: File, size: Int, archiveName: String, dir: File, fileWriter: Ref.ObjectRef<FileWriter>) {
        if (file.length() > size) {
            Logger2.debug(TAG, "file length[${file.length()}] > $size", null)
            Logger2.debug(TAG, "$file rename to $archiveName", null)
            file.copyTo(File(dir, archiveName), true)
            fileWriter.element?.let {
                it.close()
                file.createNewFile()
                Logger2.debug(TAG, "reset file content: $file", null)
                fileWriter.element = FileWriter(file)
            }
        }
    }

    private fun startLogcatRecorder() {
        Logger2.debug(TAG, "startSystemLogRecorder", null)
        val dir = File(StoragePaths.getDaemonDir())
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val size = 30 * 1024 * 1024
        val archiveName = "monitor_logcat.log_archive"
        // `logcat` keeps streaming until the process is destroyed, so the read loop below normally
        // ends only through `stop` or a process failure.
        val process = Runtime.getRuntime().exec(arrayOf("sh", "-c", "logcat"))
        // Ends any previous logcat process before the field points to the new one.
        systemRecord?.destroy()
        systemRecord = process
        // Covers a `stop` that ran before this process was stored; destroying it makes the read
        // loops end at once.
        if (stopped) process.destroy()
        val file = File(dir, "monitor_logcat.log")
        // The writer lives in a mutable holder so that the rotate function can swap in a new
        // writer that `appendLine` then uses.
        val fileWriter = Ref.ObjectRef<FileWriter>()

        @Synchronized
        fun appendLine(line: String) {
            // If the file was deleted from outside, the old writer still points at the removed
            // file, so it is closed and dropped to force a fresh one.
            if (!file.exists()) {
                Logger2.warn(TAG, "logcat write - $file not exists", null)
                file.createNewFile()
                fileWriter.element?.close()
                fileWriter.element = null
            }
            if (fileWriter.element == null) {
                Logger2.warn(TAG, "logcat write - writer is null", null)
                // Opened in append mode so that a restart continues the existing file instead of
                // emptying it.
                fileWriter.element = FileWriter(file, true)
            }
            fileWriter.element?.append(line + "\n")
            rotateLogcatFile(file, size, archiveName, dir, fileWriter)
        }

        try {
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val reader2 = BufferedReader(InputStreamReader(process.errorStream))

            // Reads stdout until end of stream, then drains stderr.
            while (true) {
                appendLine(reader.readLine() ?: break)
            }
            while (true) {
                appendLine(reader2.readLine() ?: break)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "start logcat recorder fail", e)
        } finally {
            // Closes the writer however the loops ended, including on an exception.
            fileWriter.element?.close()
        }

        if (!stopped) {
            // The retry runs on the same handler thread; `stop` removes it if it is still pending.
            logcatHandler.postDelayed(logcatRunnable, 3000)
            Logger2.debug(TAG, "delay 3s restart logcat Record task", null)
        } else {
            Logger2.debug(TAG, "logcat record stopped", null)
        }
    }

    private fun startTopRecorder() {
        Logger2.debug(TAG, "startTopRecorder", null)
        val dir = File(StoragePaths.getDaemonDir())
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val size = 10 * 1024 * 1024
        val archiveName = "monitor_top.log_archive"

        // `-b` makes `top` write plain batch output, and `-d 30` waits 30 seconds between
        // snapshots.
        val process = Runtime.getRuntime().exec(arrayOf("sh", "-c", "top -b -d 30"))
        topRecord?.destroy()
        topRecord = process
        if (stopped) process.destroy()
        val file = File(dir, "monitor_top.log")
        val fileWriter = Ref.ObjectRef<FileWriter>()

        @Synchronized
        fun appendLine(line: String) {
            if (!file.exists()) {
                Logger2.warn(TAG, "top write - $file not exists", null)
                file.createNewFile()
                fileWriter.element?.close()
                fileWriter.element = null
            }
            if (fileWriter.element == null) {
                Logger2.warn(TAG, "top write - writer is null", null)
                fileWriter.element = FileWriter(file, true)
            }
            fileWriter.element?.append(line + "\n")
            rotateTopFile(file, size, archiveName, dir, fileWriter)
        }

        // The summary line that opens each top snapshot
        fun isHeaderLine(line: String): Boolean {
            return line.contains("Tasks") && line.contains("total") && line.contains("running") && line.contains("sleeping") && line.contains("stopped")
        }

        try {
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val reader2 = BufferedReader(InputStreamReader(process.errorStream))

            while (true) {
                val line = reader.readLine() ?: break
                appendLine(if (isHeaderLine(line)) DateFormatter.format(System.currentTimeMillis()) + "\n" + line else line)
            }
            // Marks in the file that stdout reached end of stream; the extra newline leaves a
            // blank line.
            appendLine("success break ${System.currentTimeMillis()}\n")
            while (true) {
                val line = reader2.readLine() ?: break
                appendLine(if (isHeaderLine(line)) DateFormatter.format(System.currentTimeMillis()) + "\n" + line else line)
            }
            appendLine("fail break ${System.currentTimeMillis()}\n")
        } catch (e: Exception) {
            Logger2.error(TAG, "start top recorder fail", e)
        } finally {
            // Ensures the `top` process is ended before any restart is scheduled.
            topRecord?.destroy()
            fileWriter.element?.close()
        }

        if (!stopped) {
            topHandler.postDelayed(topRunnable, 3000)
            Logger2.debug(TAG, "delay 3s restart topRecord task", null)
        } else {
            Logger2.debug(TAG, "top record stopped", null)
        }
    }

    /**
     * Resets the flag, then posts both recorders to run immediately on their threads.
     */
    fun start() {
        if (running) {
            Logger2.warn(TAG, "is running , ignore", null)
            return
        }
        stopped = false
        logcatRestartCount = 0
        topRestartCount = 0
        topHandler.post(topRunnable)
        logcatHandler.post(logcatRunnable)
        running = true
    }

    /**
     * Clearing the process fields after destroying them lets a recorder that starts later see no
     * old process to destroy.
     */
    fun stop() {
        if (!running) {
            return
        }
        stopped = true
        topRecord?.destroy()
        topRecord = null
        systemRecord?.destroy()
        systemRecord = null
        topHandler.removeCallbacks(topRunnable)
        logcatHandler.removeCallbacks(logcatRunnable)
        running = false
    }

    companion object {
        private const val TAG = "DeviceMonitor"
    }
}
