/*
 * Builds a timestamped file name, creates the directory, then runs logcat and waits for it before
 * returning the file. Any exception is logged and turns into null.
 */
package app.dump

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 导出日志
 */
class DumpRepository {
    companion object {
        private const val TAG = "DumpRepository"
    }

    /**
     * 将当前 logcat 缓冲区写入 dir 下的文件, 返回该文件, 失败时为 null
     */
    suspend fun dumpLogcat(context: Context, dir: String): File? = withContext(Dispatchers.IO) {
        runCatching {
            val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val file = File(dir, "logcat_${context.packageName}_$time.txt")
            file.parentFile?.mkdirs()
            // -d dumps the buffer and exits instead of following, so waitFor returns once the file
            // has been written.
            Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-f", file.absolutePath)).waitFor()
            file
        }.onFailure {
            Logger2.error(TAG, "dump logcat failed", it)
        }.getOrNull()
    }
}
