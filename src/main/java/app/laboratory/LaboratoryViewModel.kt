package app.laboratory

import adb.function.InitStorageSpace
import adb.function.NoOp
import androidx.lifecycle.viewModelScope
import app.camera3.CameraConfigLiveData
import app.carinfo2.CarDataReader
import app.core.AppContextHolder
import app.dialog5.DialogState
import byd.livedata.DeviceEnvironment
import com.pelreza.escort_auto.service.MainService
import device2.SdCardInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import log.Logger2
import network.DeviceLoginRepository
import vehicle.settings.ProcessConfig

/**
 * 实验室的 viewmodel
 */
class LaboratoryViewModel : BaseViewModel() {

    private val carDataReader by lazy {
        CarDataReader(DeviceEnvironment.isSystemApp())
    }

    /**
     * Empty VIN or plate values never overwrite the name; a non-empty value from either source
     * republishes the current plate number.
     */
    val sourceNameFlow = MediatorLiveDataFlow<String?>(null).apply {
        addSource(carDataReader.vinLiveData.toFlow()) {
            if (!it.isNullOrEmpty()) {
                value = carDataReader.plateNumberFlow.value
            }
        }
        addSource(carDataReader.plateNumberFlow) {
            if (!it.isNullOrEmpty()) {
                value = carDataReader.plateNumberFlow.value
            }
        }
    }

    private val optionRepository by lazy { DeviceLoginRepository() }

    val dumpRepository by lazy { app.dump.DumpRepository() }

    val carOptionFlow = MutableStateFlow(AppConfig.carOption)

    /**
     * 选择器的数据
     */
    val normalOptionMap by lazy {
        val context = AppContextHolder.getContext()
        val environment = DeviceEnvironment.instance

        val capacity = if (environment.isOmbazhou()) {
            3
        } else {
            2
        }

        // Insertion order is kept, so when key 2 is present it is listed first; capacity equals
        // the entry count (3 or 2).
        LinkedHashMap<Int, String>(capacity).apply {
            if (environment.isOmbazhou()) {
                put(2, context.getString(R.string.option_jgl))
            }
            put(0, context.getString(R.string.option_jg))
            put(1, context.getString(R.string.option_normal))
        }
    }

    val accModeOptionMap by lazy {
        val context = AppContextHolder.getContext()

        LinkedHashMap<Int, String>(3).apply {
            put(0, context.getString(R.string.off_mode_option_1))
            put(1, context.getString(R.string.off_mode_option_2))
            put(2, context.getString(R.string.off_mode_option_3))
        }
    }

    val accelerateOptionMap by lazy {
        val context = requireApplication()

        buildMap(3) {
            put(Setting.ACCELERATE_OPTION_1, context.getString(R.string.accelerate_option_1))
            put(Setting.ACCELERATE_OPTION_2, context.getString(R.string.accelerate_option_2))
            put(Setting.ACCELERATE_OPTION_3, context.getString(R.string.accelerate_option_3))
        }
    }

    val autoOptionMap by lazy {
        val context = requireApplication()

        buildMap(3) {
            put(Setting.TIMED_OPTION_1, context.getString(R.string.auto_option_1))
            put(Setting.TIMED_OPTION_2, context.getString(R.string.auto_option_2))
            put(Setting.TIMED_OPTION_3, context.getString(R.string.auto_option_3))
        }
    }

    val storagePath by lazy {
        Setting.storageSpacePathFlow
    }

    /**
     * 选择选项
     */
    fun chooseOption(key: Int) {
        // 修改选项
        AppConfig.carOption = key

        viewModelScope.launch {
            optionRepository.reportDeviceType(key)
        }

        carOptionFlow.value = key
    }

    fun requestSdCardRoots(callback: (SdCardInfo?) -> Unit) {
        // The callback runs inside postEnsure, not on the caller's thread, and may receive null.
        CarServiceHelper.postEnsure {
            callback(CarServiceHelper.getSdCardRoots())
        }
    }

    fun grantAccessibilityPermissionCoroutine() {
        uiStateCoroutine {
            runCatching {
                // A no-op command after connecting exercises the ADB channel; failures are only
                // logged.
                app.adb.AdbHelper.waitForConnection()
                app.adb.AdbHelper.runCmd(NoOp.instance)
            }.onSuccess {
                Logger2.info(TAG, "grantedAccessibilityPermission success", null)
            }.onFailure {
                Logger2.error(TAG, "grantedAccessibilityPermission failed", it)
            }
        }
    }

    fun dumpLogcatCoroutine() {
        uiStateCoroutine {
            // Without a log directory the dump is skipped silently.
            val logDir = CommonContext.gpsLogDir ?: return@uiStateCoroutine
            dumpRepository.dumpLogcat(getApplication(), logDir)
        }
    }

    fun openAdb() {
        uiStateCoroutine {
            var tryTime = 0
            // At most two connection attempts; an exception from waitForConnection is swallowed
            // and counts as one try.
            while (tryTime < 2) {
                if (app.adb.AdbHelper.isConnected()) {
                    // 已经连接了直接返回
                    return@uiStateCoroutine
                }

                runCatching {
                    // 尝试连接
                    app.adb.AdbHelper.waitForConnection()

                    // Leaves the whole coroutine, not just runCatching, once a connection is made.
                    return@uiStateCoroutine
                }
                tryTime++
            }
        }
    }

    fun setStoragePath(path: SdCardInfo) {
        CarServiceHelper.postEnsure {
            // Storage-space switching only runs when the SDK name contains "ExampleOem"; any other
            // system gets a toast and nothing is saved.
            if (!VERSION.sdkName.contains("ExampleOem")) {
                uiStateCoroutine {
                    toastHint("公版系统不支持启动存储空间", true)
                }
                return@postEnsure
            }

            // 直接保存不显示
            Setting.setStorageSpacePath(path.id)

            uiStateCoroutine {
                postUiState(DialogState.Progress(3006))

                runCatching {
                    app.adb.AdbHelper.runCmd(InitStorageSpace(path.videoDir, true))
                    app.adb.AdbHelper.runCmd(InitStorageSpace(path.imageDir, true))
                }.onFailure {
                    postUiState(DialogState.Error(3007, it))
                }

                // Idle follows both success and the Error state, so the progress dialog always
                // closes.
                postUiState(DialogState.Idle)
            }
        }
    }

    fun resetStoragePath() {
        CarServiceHelper.postEnsure {
            if (!VERSION.sdkName.contains("ExampleOem")) {
                uiStateCoroutine {
                    toastHint("公版系统不支持启动存储空间", true)
                }
                return@postEnsure
            }

            Setting.setStorageSpacePath("")

            uiStateCoroutine {
                // Video and image directories are rebuilt from CommonContext.videoDir rather than
                // from a picked card.
                val sdCardInfo = SdCardInfo.create(CommonContext.videoDir)

                postUiState(DialogState.Progress(3006))

                runCatching {
                    app.adb.AdbHelper.runCmd(InitStorageSpace(sdCardInfo.videoDir, true))
                    app.adb.AdbHelper.runCmd(InitStorageSpace(sdCardInfo.imageDir, true))
                }.onFailure {
                    postUiState(DialogState.Error(3007, it))
                }

                postUiState(DialogState.Idle)
            }
        }
    }

    private val flameoutModeFlow by lazy {
        MutableStateFlow(ProcessConfig.getFlameoutWakeupMode())
    }

    /**
     * 更新熄火响应
     */
    fun updateFlameoutWakeupMode(mode: Int) {
        uiStateCoroutine {
            ProcessConfig.setFlameoutWakeupMode(mode)

            flameoutModeFlow.value = mode

            postUiState(DialogState.Done(8001))
        }
    }

    private val lowPowerThresholdFlow by lazy {
        MutableStateFlow(ProcessConfig.getLowPowerValue())
    }

    /**
     * 更新低功耗阈值
     */
    fun updateLowPowerThresholdValue(value: Int) {
        uiStateCoroutine {
            ProcessConfig.setLowPowerValue(value)
            lowPowerThresholdFlow.value = value
        }
    }

    private val normalRecordModeFlow by lazy {
        MutableStateFlow(ProcessConfig.getNormalRecordMode())
    }

    /**
     * 实验室
     */
    fun updateNormalRecordMode(mode: Int) {
        uiStateCoroutine {
            // 通知更新
            MainService.sendAction(AppContextHolder.getContext(), "action.front.record.camera.mode.changed")
            normalRecordModeFlow.value = mode
            // Only mode 1 can turn off audio recording, and only when exposure is locked; with no
            // camera config nothing changes.
            if (mode != 1) {
                return@uiStateCoroutine
            }

            // 启用该模式时关闭录音
            val cameraConfig = CameraConfigLiveData.instance.value ?: return@uiStateCoroutine
            if (cameraConfig.lockExposure) {
                Logger2.info(TAG, "set record audio false when enable camera support mode", null)
                CameraConfigLiveData.instance.setRecordAudio(false)
            }
        }
    }

    companion object {

        private const val TAG = "LaboratoryViewModel"
    }
}
