/*
 * Backs a storage settings dialog for two recording areas, normal loop recording and sentry
 * recording, each with its own SD card info and size limit held in LiveData seeded from stored
 * config at construction. Cleanup methods run on Dispatchers.Default and repeatedly delete one
 * media file through MediaFileAgent until the measured usage falls under the requested limit,
 * reporting each phase through setUiState as DialogState values with numeric codes. Formatting
 * goes through ProcessFileManager's binder when it is alive, otherwise through ADB commands, and
 * then the video and image directories are recreated, database rows for the card are removed and
 * the size limits are recomputed from the space left. Most setters write the backing config before
 * publishing to the matching LiveData.
 */
package app.loop.storage

import adb.function.FormatSDCard
import adb.function.InitStorageSpace
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.backlight.ProcessFileManager
import app.backlight.ConfigHelper
import app.camera3.CameraConfigLiveData
import app.config.AppConfig
import app.core.AppContextHolder
import app.dialog5.DialogState
import app.dialog5.DialogViewModel
import app.media.FileUtils
import app.sentry2.SentrySettingViewModel
import sentry2.SentryStorageHelper
import com.pelreza.escort_auto.worker.ReplaceFileWorker
import data.escort.AppDatabaseHolder
import device2.AndroidUtil
import device2.SdCardInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import log.Logger2
import app.agent.MediaFileAgent
import vehicle.settings.ProcessConfig
import java.io.File
import java.io.IOException
import app.adb.AdbHelper
import app.zentator.AdbException
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToLong

class DeviceStorageViewModel : DialogViewModel() {

    /**
     * Created on first access by ServiceFactory; it holds the normal storage setting (state3) and
     * the sentry level list that updateSentryMaxStorage writes into.
     */
    private val service: SentrySettingViewModel by lazy(ServiceFactory)

    private val normalStorageInfo = MutableLiveData<SdCardInfo>(AppConfig.sdCardInfo)
    private val sentryStorageInfo = MutableLiveData<SdCardInfo>(ProcessConfig.selectedStorageObject)
    /**
     * Reading CameraConfigLiveData.value with !! means this ViewModel can only be constructed
     * after the camera config has a value, otherwise construction throws.
     */
    private val normalMaxStorage = MutableLiveData<Long>(CameraConfigLiveData.value!!.maxStorageSize.size)
    private val sentryMaxStorage = MutableLiveData<Long>(
        ProcessConfig.reservedStorageSize,
    )

    fun getNormalMaxStorageLiveData(): LiveData<Long> = normalMaxStorage

    fun getNormalStorageInfoLiveData(): LiveData<SdCardInfo> = normalStorageInfo

    fun getSentryStorageInfoLiveData(): LiveData<SdCardInfo> = sentryStorageInfo

    fun getSentryMaxStorageLiveData(): LiveData<Long> = sentryMaxStorage

    fun getNormalStorageSettingLiveData(): LiveData<ConfigHelper.Configuration> = service.state3

    /**
     * The last index of this list is the slot updateSentryMaxStorage writes to.
     */
    fun getFilePaths(): List<String> = service.levelList

    /**
     * Falls back to 0 when the setting has no value yet, which makes formatSDCard subtract nothing
     * for the normal reserve.
     */
    fun getNormalMaxStorage(): Long = service.state3.value?.getMaxStorageBytes(false) ?: 0

    /**
     * Returns false whenever either side is unset, so two unknown cards never count as the same
     * storage.
     */
    fun isSameStorage(): Boolean {
        if (normalStorageInfo.value != null && sentryStorageInfo.value != null) {
            return normalStorageInfo.value!!.path == sentryStorageInfo.value!!.path
        }
        return false
    }

    /**
     * 获取存储的总大小
     */
    fun getTotalStorageSize(storageInfo: SdCardInfo): Long {
        return FileUtils.getTotalSize(storageInfo.path)
    }

    /**
     * 获取录像文件已占用的大小
     */
    fun getStorageUsage(storageInfo: SdCardInfo, isSentryType: Boolean): Long {
        // Sentry usage sums length() of the direct entries of the first candidate sentry directory
        // whose path contains the card path; it is not recursive, and it yields 0 when no
        // candidate matches or the directory cannot be listed.
        return if (isSentryType) {
            val paths = SentryStorageHelper.getCandidatePaths(AppContextHolder.getContext(), true)
            val path = paths.firstOrNull { it.contains(storageInfo.path) } ?: return 0L
            val files = File(path).listFiles() ?: return 0L
            var total = 0L
            files.forEach { total += it.length() }
            total
        } else {
            // Normal usage is delegated to the DAO with the loop recording type codes 1, 3, 4 and
            // 5 on this card path.
            AppDatabaseHolder.sessionDao.countLocked(
                -1,
                storageInfo.path,
                1,
                3,
                4,
                5,
            )
        }
    }

    /**
     * 释放普通格式循环存储空间.
     *
     * @param maxStorageSize 最大存储空间大小
     */
    suspend fun freeNormalLoopStorage(
        maxStorageSize: Long,
        storageInfo: SdCardInfo? = normalStorageInfo.value,
    ): Boolean {
        // A missing card reports Error(1003) but returns without posting Idle.
        if (storageInfo == null) {
            setUiState(DialogState.Error(1003, Exception("未找到存储路径")))
            return false
        }
        try {
            while (true) {
                val totalSize = FileUtils.getAvailableSize(storageInfo.path)
                val updateSize: Long = getStorageUsage(storageInfo, false)
                // Both conditions must hold to stop. Example: limit 10 GB, usage 12 GB, available
                // 20 GB gives 20 > 12 true but 10 > 12 false, so one file is deleted and both
                // figures are measured again.
                if (totalSize > updateSize && maxStorageSize > updateSize) {
                    setUiState(DialogState.Done(1002))
                    setUiState(DialogState.Idle)
                    return true
                }

                // The oldest unlocked loop recording (types 1, 3, 4, 5) on this card.
                val oldestVideoFile = MediaFileAgent.findLatestMedia(storageInfo.path)

                // Running out of deletable files before the limit is met ends the loop as a
                // failure instead of spinning forever.
                if (oldestVideoFile == null) {
                    Logger2.warn(TAG, "freeNormalLoopStorage: oldestVideoFile is null")
                    setUiState(DialogState.Error(1003, Exception("未找到可删除的文件")))
                    setUiState(DialogState.Idle)
                    return false
                }
                MediaFileAgent.deleteMediaFiles(oldestVideoFile)
                Logger2.debug(TAG, "freeNormalLoopStorage: delete file: $oldestVideoFile")
            }
        } catch (th: Throwable) {
            Logger2.error(TAG, "freeLoopStorage: fail", th)
            setUiState(DialogState.Error(1003, th))
            setUiState(DialogState.Idle)
            return false
        }
    }

    /**
     * 释放普通录像和哨兵循环存储空间.
     *
     * @param maxStorageSize 最大存储空间大小
     */
    fun freeSentryAndNormalLoopStorage(storageInfo: SdCardInfo, maxStorageSize: Long) {
        // The passed card and the extra size computed below go only to the normal pass; the sentry
        // pass afterwards uses the default sentryStorageInfo value. Since both inner functions
        // catch their own failures and their Boolean results are ignored, onSuccess posts
        // Done(1009) even when a pass returned false.
        viewModelScope.launch(Dispatchers.Default) {
            setUiState(DialogState.Progress(1008))
            runCatching {
                val size = getStorageUsageNormalTotal(storageInfo) - maxStorageSize
                if (size > 0) {
                    // Here the size over the limit becomes the normal pass's target, so normal
                    // recordings are deleted until their usage drops below that excess.
                    freeNormalLoopStorage(size, storageInfo)
                }
                Logger2.debug(TAG, "freeSentryAndNormalLoopStorage: $storageInfo, $maxStorageSize, $size")

                freeSentryLoopStorage(maxStorageSize)
            }.onSuccess {
                setUiState(DialogState.Done(1009))
            }.onFailure { th ->
                Logger2.error(TAG, "freeLoopStorage: fail", th)
                setUiState(DialogState.Error(1010, th))
            }
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Combines free space, minus a tenth of the card's total size, with what normal and sentry
     * recordings already use, clamped at zero. Example: 20 GB available, 64 GB total, 10 GB normal
     * and 5 GB sentry gives 20 − 6.4 + 15 = 28.6 GB.
     */
    fun getStorageUsageNormalTotal(storageInfo: SdCardInfo): Long {
        val totalUsed = FileUtils.getAvailableSize(storageInfo.path)
        val sentrySize = getStorageUsage(storageInfo, false) + getStorageUsage(storageInfo, true)
        return max(0L, (totalUsed - getTotalStorageSize(storageInfo) * 0.1 + sentrySize).roundToLong())
    }

    /**
     * 释放哨兵循环存储空间.
     *
     * @param maxStorageSize 最大存储空间大小
     */
    suspend fun freeSentryLoopStorage(
        maxStorageSize: Long,
        storageInfo: SdCardInfo? = sentryStorageInfo.value,
    ): Boolean {
        if (storageInfo == null) {
            setUiState(DialogState.Error(1003, Exception("未找到存储路径")))
            return false
        }
        // The sentry directory is the first candidate containing the card path; if none matches,
        // this returns false with only a log and no UI state.
        val sentryPath = SentryStorageHelper.getCandidatePaths(AppContextHolder.getContext(), true)
            .firstOrNull { it.contains(storageInfo.path) } ?: run {
            Logger2.warn(TAG, "dir path is null")
            return false
        }
        try {
            while (true) {
                val totalSize = FileUtils.getAvailableSize(sentryPath)
                // Usage here is getDirectorySize on the sentry directory, which gives the same
                // figure as the sentry branch of getStorageUsage.
                val updateSize: Long = getDirectorySize(sentryPath)
                if (totalSize > updateSize && maxStorageSize > updateSize) {
                    setUiState(DialogState.Done(1007))
                    setUiState(DialogState.Idle)
                    return true
                }

                // The oldest sentry recording (type 6) under the sentry folder.
                val oldestVideoFile = MediaFileAgent.findMedia(sentryPath)

                if (oldestVideoFile == null) {
                    Logger2.warn(TAG, "freeSentryLoopStorage: getOldestSentryVideo is null")
                    setUiState(DialogState.Error(1003, Exception("未找到可删除的文件")))
                    setUiState(DialogState.Idle)
                    return false
                }
                MediaFileAgent.deleteMediaFiles(oldestVideoFile)
                Logger2.debug(TAG, "freeSentryLoopStorage: delete file: $oldestVideoFile", null)
            }
        } catch (th: Throwable) {
            Logger2.error(TAG, "freeLoopStorage: fail", th)
            setUiState(DialogState.Error(1003, th))
            setUiState(DialogState.Idle)
            return false
        }
    }

    fun freeLoopStorage(
        normalMaxStorageSize: Long?,
        sentryMaxStorageSize: Long?,
    ) {
        // A null argument skips that pass; normal runs before sentry, each on its default card.
        // Inner passes post their own Done and Idle first, so a full run shows Progress(1004),
        // Done(1002), Idle, Done(1007), Idle, Done(1005), Idle.
        viewModelScope.launch(Dispatchers.Default) {
            setUiState(DialogState.Progress(1004))
            runCatching {
                normalMaxStorageSize?.run { freeNormalLoopStorage(this) }
                sentryMaxStorageSize?.run { freeSentryLoopStorage(this) }
            }.onSuccess {
                setUiState(DialogState.Done(1005))
            }.onFailure { th ->
                Logger2.error(TAG, "freeLoopStorage: fail", th)
                setUiState(DialogState.Error(1006, th))
            }
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Mirror of freeSentryAndNormalLoopStorage with the roles swapped: the excess over the limit
     * drives the sentry pass on the passed card, then the normal pass runs against maxStorageSize
     * on the default normal card.
     */
    fun freeNormalAndSentryLoopStorage(storageInfo: SdCardInfo, maxStorageSize: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            setUiState(DialogState.Progress(1008))
            runCatching {
                val size = getStorageUsageNormalTotal(storageInfo) - maxStorageSize
                if (size > 0) {
                    freeSentryLoopStorage(size, storageInfo)
                }
                Logger2.debug(TAG, "freeNormalAndSentryLoopStorage: $storageInfo, $maxStorageSize, $size")

                freeNormalLoopStorage(maxStorageSize)
            }.onSuccess {
                setUiState(DialogState.Done(1009))
            }.onFailure { th ->
                Logger2.error(TAG, "freeLoopStorage: fail", th)
                setUiState(DialogState.Error(1010, th))
            }
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Switching to Main lets LiveData.setValue run on the main thread from Default-dispatcher
     * callers, and because the call suspends until the value is set, the states appear in the
     * order they are posted.
     */
    suspend fun setUiState(state: DialogState) {
        withContext(Dispatchers.Main) {
            this@DeviceStorageViewModel.state.value = state
        }
    }

    fun updateNormalMaxStorage(newMax: Long) {
        // Zero or negative limits are ignored, which also covers formatSDCard computing less than
        // one GB.
        if (newMax <= 0) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            // 更新普通录像最大存储空间
            // Writes the limit into the last storage level. This throws if storageLevels has no
            // value.
            CameraConfigLiveData.setStorageSize(CameraConfigLiveData.storageSizes.value!!.lastIndex, newMax)
            normalMaxStorage.value = newMax
        }
    }

    fun updateNormalStorageInfo(value: SdCardInfo) {
        viewModelScope.launch(Dispatchers.Main) {
            // The config is persisted first; the LiveData is published only after both ADB
            // commands return, or at once when the path equals the default storage.
            AppConfig.sdCardInfo = value
            if (SdCardInfo.getDefault().path == value.path) {
                // 未插入sdcard, 不更新adb挂载路径
                normalStorageInfo.value = value
                return@launch
            }
            // Recreates the video and image directories on the new card over ADB, then lets
            // AdbHelper drop the connection if nothing else is using it.
            AdbHelper.waitForConnection()
            AdbHelper.runCmd(InitStorageSpace(value.getVideoDir(), true))
            AdbHelper.runCmd(InitStorageSpace(value.getImageDir(), true))

            AdbHelper.disconnectIfIdle()

            normalStorageInfo.value = value
        }
    }

    fun updateReservedStorageSize(size: Long) {
        if (size <= 0) {
            return
        }
        // Runs synchronously, so because of the .value write it must be called on the main thread.
        ProcessConfig.reservedStorageSize = size
        sentryMaxStorage.value = size
    }

    /**
     * Takes a whole GB count, unlike updateNormalMaxStorage which takes bytes, and only updates
     * the service; sentryMaxStorage is not changed here.
     */
    fun updateSentryMaxStorage(newMax: Int) {
        if (newMax <= 0) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            service.selectQuantity(getFilePaths().lastIndex, newMax)
        }
    }

    fun updateSentryStorageInfo(value: SdCardInfo) {
        viewModelScope.launch(Dispatchers.Main) {
            // 更新哨兵存储路径
            ProcessConfig.selectedStorageObject = value
            sentryStorageInfo.value = value
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Because service is lazy, this creates the SentrySettingViewModel if it was never used
        // before clearing it.
        service.onCleared()
    }

    /**
     * 格式化SD卡.
     */
    fun formatSDCard(isSentry: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {

            setUiState(DialogState.Progress(2001))

            val storageInfo = if (isSentry) {
                sentryStorageInfo.value
            } else {
                normalStorageInfo.value
            }
            // Without a card the coroutine stops here after Progress(2001), posting neither Error
            // nor Idle.
            if (storageInfo == null) {
                Logger2.warn(TAG, "formatSDCard: storageInfo is null")
                return@launch
            }

            val result = runCatching {
                if (ProcessFileManager.isBinderAlive()) {
                    formatTFByBinder(storageInfo)
                } else {
                    formatTFByAdb(storageInfo)
                }
            }

            result.onSuccess {
                val deleteCount = AppDatabaseHolder.sessionDao.deleteByPath(storageInfo.path)
                Logger2.debug(TAG, "delete media count[$deleteCount] for db.")

                setUiState(DialogState.Progress(if (isSentry) 2005 else 2002))

                val path = storageInfo.path
                FileUtils.getTotalSize(path)
                FileUtils.getAvailableSize(path)
                // 获取存储的真实总大小
                val realAvailableTotalSize = getStorageUsageNormalTotal(storageInfo)
                // 缓存文件大小
                val cacheSize = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, path)
                val usableSize = if (realAvailableTotalSize <= 0) {
                    cacheSize.toFloat()
                } else {
                    (realAvailableTotalSize + cacheSize).toFloat()
                }

                Logger2.debug(TAG, "formatSDCard: realAvailableTotalSize[$realAvailableTotalSize], usableSize[$usableSize], cacheSize[$cacheSize]")

                val settingMax = getNormalMaxStorage()
                val normalMax = normalMaxStorage.value ?: 0L

                // Space left after reserving the other area's limit, rounded down to whole GB.
                // Example: 40 GB usable and a 16 GB normal setting gives 24, so leftMaxStorage is
                // 24 × 2^30 bytes; sentry receives the count 24, normal receives the bytes.
                val updateMaxStorage = floor(
                    (usableSize - if (isSentry) normalMax else settingMax) / 1024 / 1024 / 1024,
                ).toInt()
                val leftMaxStorage = updateMaxStorage * 1024L * 1024 * 1024
                Logger2.debug(TAG, "formatSDCard: updateMaxStorage: $updateMaxStorage")
                if (isSentry) {
                    updateSentryMaxStorage(updateMaxStorage)
                } else {
                    updateNormalMaxStorage(leftMaxStorage)
                }

                // 取消所有文件替换任务
                val context = AppContextHolder.getContext()
                val types = listOf(1, 3, 5, 4)
                Logger2.debug(TAG, "formatTFByAdb: cancel all works: ${types.joinToString()}")
                // Each cancel runs in its own runCatching so one failing type does not stop the
                // others or fail the format.
                types.forEach { type ->
                    runCatching { ReplaceFileWorker.cancelWorks(context, type) }
                }

                setUiState(DialogState.Done(if (isSentry) 2007 else 2004))
            }.onFailure { throwable ->
                runCatching { initStorageInfo(storageInfo) }
                setUiState(DialogState.Error(if (isSentry) 2006 else 2003, throwable))
            }
            setUiState(DialogState.Idle)
        }
    }

    @Throws(AdbException::class)
    private suspend fun formatTFByAdb(storageInfo: SdCardInfo) {
        Logger2.debug(TAG, "formatTFByAdb: $storageInfo")
        AdbHelper.waitForConnection()
        // The trailing slash is appended to the card path before it is passed to the ADB format
        // command.
        AdbHelper.runCmd(FormatSDCard(storageInfo.path + "/"))

        initStorageInfo(storageInfo)
    }

    @Throws(IOException::class, InterruptedException::class, AdbException::class)
    private suspend fun formatTFByBinder(storageInfo: SdCardInfo) {
        Logger2.debug(TAG, "formatTFByBinder: $storageInfo")
        // runBlocking blocks the calling Default thread until the service answers; a not-ready
        // service throws IOException, which formatSDCard reports as a format error.
        val isInit = runBlocking {
            ProcessFileManager.isServiceReady()
        }
        if (!isInit) {
            Logger2.warn(TAG, "formatTFByBinder: formatTfCard fail")
            throw IOException("formatTfCard fail")
        }
        val newStorageInfo = AndroidUtil.getStorageInfo(context = AppContextHolder.getContext())
        // A list shorter than two is only logged; last() still throws NoSuchElementException if
        // the list is empty.
        if (newStorageInfo.size < 2) {
            Logger2.warn(TAG, "formatTFByBinder: storageInfos is empty")
        }
        val storageObject = newStorageInfo.last()
        initStorageInfo(storageObject)
        // The stored normal and sentry infos are compared with the card that was formatted, and
        // each match is replaced by the refreshed last entry through the launching setters, which
        // return before their work finishes; there is a 500 ms wait before the sentry check.
        if (normalStorageInfo.value == storageInfo) {
            updateNormalStorageInfo(storageObject)
        }
        delay(500)
        if (sentryStorageInfo.value == storageInfo) {
            updateSentryStorageInfo(storageObject)
        }
    }

    // 初始化TF存储卡信息，指定其视频和图片目录。
    @Throws(AdbException::class)
    private suspend fun initStorageInfo(storageInfo: SdCardInfo) {
        // Both directories are recreated with the flag set to true, each ADB command running after
        // the connection is ready.
        AdbHelper.waitForConnection()
        AdbHelper.runCmd(InitStorageSpace(storageInfo.getVideoDir(), true))
        AdbHelper.runCmd(InitStorageSpace(storageInfo.getImageDir(), true))
    }

    /**
     * Implements the function type lazy expects, so the SentrySettingViewModel is built only on
     * first use of service.
     */
    private object ServiceFactory : () -> SentrySettingViewModel {
        override fun invoke(): SentrySettingViewModel = SentrySettingViewModel()
    }

    // 获取指定路径的目录总大小
    fun getDirectorySize(path: String): Long {
        // listFiles returns null for a non-directory or an unreadable path, giving 0; only direct
        // entries are summed, so subdirectory contents are not counted.
        val files = File(path).listFiles() ?: return 0
        var totalSize: Long = 0
        for (file in files) {
            totalSize += file.length()
        }
        return totalSize
    }

    companion object {
        private const val TAG = "DeviceStorageViewModel" // 日志标签
    }
}
