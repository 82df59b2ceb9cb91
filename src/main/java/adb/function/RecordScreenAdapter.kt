/*
 * Creates the target folder when missing, then runs a screenrecord shell command in a child job
 * and polls until the output file exists. The job is kept in recordJob so that stopRecord can
 * cancel it, wait for it and clear it. The bitrate and size defaults apply only to the primary
 * constructor.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommandAdapter
import adb.command.AdbExecutor
import android.util.Size
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import log.Logger2

class RecordScreenAdapter(
    val rootPath: String,
    val fileName: String,
    private val bitrate: Long = 4000000L,
    private val recordSize: Size = Size(720, 1280)
) : AdbCommandAdapter(), IAdbCmd {

    constructor(recordScreen: RecordScreen) : this(
        recordScreen.rootPath,
        recordScreen.fileName,
        recordScreen.bitrate,
        recordScreen.recordSize
    )

    private val logTag = "RecordScreen"
    private var recordJob: Job? = null

    override suspend fun execute(executor: AdbExecutor): String {
        // A trailing slash is added so that fileName can be appended directly, for example
        // "/sdcard/rec" becomes "/sdcard/rec/".
        val folder = if (rootPath.endsWith("/")) rootPath else "$rootPath/"

        if (!exists(folder)) {
            if (!mkdir(executor, folder)) {
                throw FileNotFoundException("mkdir file fail, path: $folder")
            }
            Logger2.d(logTag, "mkdir success, path: $folder", null)
        }


        // 开始录屏
        withContext(Dispatchers.Default) {
            withTimeout(240000L) { // 除非手动停止，否则最长持续时间为4分钟
                val filePath = folder + fileName
                // Joined, the parts give, for example, "screenrecord  --bit-rate 4000000 --size
                // 720x1280 '/sdcard/rec/a.mp4'". The doubled space is ignored when the shell
                // splits words.
                val command = "screenrecord "
                val options = " --bit-rate $bitrate --size ${recordSize.width}x${recordSize.height}"
                val file = " ${shellQuote(filePath)}"

                // Launched inside the timeout scope, the job is its child, so the 240000 ms limit
                // cancels the recording too.
                recordJob = launch(Dispatchers.Default) {
                    executor.shell(command + options + file)
                }
                // Wait until the recording file has been created
                while (!exists(filePath)) {
                    delay(500L)
                }
            }
        }

        return ""
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'' so that the path
     * stays one shell word, for example a'b becomes 'a'\''b'.
     */
    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Cancels the recording job and waits for it to finish before clearing the field. With no job
     * stored, nothing is cancelled.
     */
    suspend fun stopRecord() {
        return withContext(Dispatchers.Default) {
            val recordJob = recordJob
            recordJob?.cancelAndJoin()
            this@RecordScreenAdapter.recordJob = null
        }
    }

    override fun toString(): String {
        return "RecordScreenAdapter(rootPath: $rootPath, fileName: $fileName, bitrate: $bitrate, recordSize: $recordSize)"
    }
}
