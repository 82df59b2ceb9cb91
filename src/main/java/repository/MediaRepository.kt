package repository

import android.os.Handler
import android.os.Looper
import app.config.AppConfig
import app.media.FileUtils
import device2.SdCardInfo
import log.Logger2
import java.util.concurrent.Executors

/**
 * Storage checks made before a new recording segment starts.
 */
object MediaRepository {

    private const val TAG = "MediaRepository"

    /** Room needed for one new segment, the same reserve the free-up worker keeps. */
    private const val SEGMENT_RESERVE = 400L * 1024 * 1024

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reads the free space of the selected storage (the default one when none is selected) off the main thread
     * and answers on the main thread: true when at least one segment's reserve is free, false when less is free or
     * the space cannot be read.
     */
    fun checkStorageSpace(callback: (Boolean) -> Unit) {
        executor.execute {
            val space = runCatching { FileUtils.getAvailableSize((AppConfig.sdCardInfo ?: SdCardInfo.getDefault()).getBaseDir()) }
                .onFailure { Logger2.e(TAG, "check storage space failed", it) }
                .getOrNull()
            mainHandler.post { callback(space != null && space >= SEGMENT_RESERVE) }
        }
    }
}
