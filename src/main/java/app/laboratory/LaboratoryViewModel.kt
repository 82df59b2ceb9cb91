/*
 * Backs a laboratory settings screen that applies device-level changes through an ADB bridge
 * (AdbHelper) and mirrors each persisted setting from AppConfig, ProcessConfig or CarDataReader in
 * a private MutableLiveData exposed as read-only LiveData. Most actions run in viewModelScope in
 * the same order: read the current LiveData values, make sure ADB is connected (waiting once if
 * not), do the work, persist the new value, post it back, and report progress through setUiState
 * into the dialog state inherited from DialogViewModel. connectedState is shared by every action
 * and is refreshed by a five-second poll, by each connection wait and by the connect-job
 * completion handler.
 */
package app.laboratory

import adb.function.AppEnableStatus
import adb.function.FormatSDCard
import adb.function.InitStorageSpace
import adb.function.GrantedAccessibilityPermission
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.analytics.Analytics
import app.backlight.ConfigReporter
import app.backlight.DaemonKeepAlive
import camera.CameraController
import camera.PanoramaRecordController
import app.camera3.CameraConfigLiveData
import app.camera3.DeviceInfoLiveData
import app.carinfo2.CarDataReader
import app.config.AppConfig
import app.core.AppContextHolder
import app.dialog5.DialogState
import app.dialog5.DialogViewModel
import app.media.FileUtils
import app.media.model.CameraSettingConfig
import app.processnotify.NotifyActions
import app.toast.ToastManager
import com.pelreza.escort_auto.R
import byd.livedata.DeviceEnvironment
import com.pelreza.escort_auto.entity.remote.req.BatteryStateReq
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.lib_vehiclestatus.service.observers.LogAssistanceStatusLiveData
import device2.SdCardInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger2
import network.DeviceLoginRepository
import data.escort.AppDatabaseHolder
import vehicle.settings.ProcessConfig
import app.adb.AdbHelper
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToLong

/**
 * 实验室的 viewmodel
 */
class LaboratoryViewModel : DialogViewModel() {
    companion object {

        /**
         * Used by Logger2.info and Logger2.error calls; the debug lines pass the class name as a
         * literal instead.
         */
        private const val TAG = "LaboratoryViewModel"
    }

    /**
     * Handle of the coroutine started by openAdb; connectAdb checks isActive to avoid a second
     * attempt while one runs, and onCleared cancels it.
     */
    private var adbConnectJob: Job? = null
    /**
     * Lazily built repository used for the battery threshold report and the device-type report.
     */
    private val service by lazy { DeviceLoginRepository() }
    val sdkSettings by lazy { CarDataReader }
    /**
     * Keys 1 to 5 mapped to their own digits; linkedMapOf keeps that insertion order for display.
     */
    val panoModeMap by lazy {
        linkedMapOf(
            1 to "1",
            2 to "2",
            3 to "3",
            4 to "4",
            5 to "5",
        )
    }
    /**
     * Its keys double as the whitelist in updateFlameoutWakeupMode: a mode that is not one of
     * these three keys is ignored.
     */
    val flameoutModeWakeupMap by lazy {
        linkedMapOf(
            ProcessConfig.FLAMEOUT_MODE_SOFT_HEART_BEAT to "ModeSoftHeartBeat",
            ProcessConfig.FLAMEOUT_MODE_NURSE to "ModeNurse",
            ProcessConfig.FLAMEOUT_MODE_SINGLE_CPU to "ModeSingleCpu",
        )
    }
    /**
     * Seeded with the connection state at construction; afterwards it is written from the IO poll
     * and from completion handlers, which is why those places use postValue.
     */
    private val connectedState = MutableLiveData(AdbHelper.isConnected())
    val connectedStateLiveData: LiveData<Boolean> = connectedState
    /**
     * Seeded from AppConfig.panoRecordSwitch; togglePanoRecordSwitch flips it and writes that same
     * setting back.
     */
    private val shutdownCompatState = MutableLiveData(AppConfig.panoRecordSwitch)
    val shutdownCompatStateLiveData: LiveData<Boolean> = shutdownCompatState
    /**
     * Seeded from AppConfig.isEnableBydPanoramicRecording; togglePanoRealtimeRecordSwitch flips it
     * and writes that setting back.
     */
    private val vehicleStatusState = MutableLiveData(AppConfig.isEnableBydPanoramicRecording)
    val vehicleStatusStateLiveData: LiveData<Boolean> = vehicleStatusState
    /**
     * Current storage selection; setStoragePath updates both AppConfig.sdCardInfo and this, and
     * formatSdCard reads it to pick the card to format.
     */
    private val sdCardInfoState = MutableLiveData<SdCardInfo>(AppConfig.sdCardInfo)
    val sdCardInfoStateLiveData: LiveData<SdCardInfo> = sdCardInfoState
    /**
     * Mirrors sdkSettings.isPanoramaOnline, flipped by toggleCdrEnable.
     */
    private val cdrEnabledState = MutableLiveData(sdkSettings.isPanoramaOnline)
    val cdrEnabledStateLiveData: LiveData<Boolean> = cdrEnabledState
    /**
     * Mirrors AppConfig.isCdrEnabled; toggleCdrEnableStatus changes it only after the ADB command
     * succeeds.
     */
    private val cdrDisabledState = MutableLiveData(AppConfig.isCdrEnabled)
    val cdrDisabledStateLiveData: LiveData<Boolean> = cdrDisabledState
    /**
     * Mirrors AppConfig.adbVehicleStatusCompatSwitch; written by toggleVehicleStatusCompatStatus
     * and, on the first successful connection, by trackAdbConnectJob.
     */
    private val panoRecordState = MutableLiveData(AppConfig.adbVehicleStatusCompatSwitch)
    val panoRecordStateLiveData: LiveData<Boolean> = panoRecordState
    /**
     * Mirrors AppConfig.adbShutDownCompatSwitch; written by toggleShutdownCompatStatus and, on the
     * first successful connection, by trackAdbConnectJob.
     */
    private val panoRealtimeState = MutableLiveData(AppConfig.adbShutDownCompatSwitch)
    val panoRealtimeStateLiveData: LiveData<Boolean> = panoRealtimeState
    /**
     * Mirrors ProcessConfig.isRemoteMonitorEnabled(); toggleRemoteMonitorStatus writes both.
     */
    private val remoteMonitorState = MutableLiveData(ProcessConfig.isRemoteMonitorEnabled())
    val remoteMonitorStateLiveData: LiveData<Boolean> = remoteMonitorState
    /**
     * Mirrors ProcessConfig.isDebugMode, flipped synchronously by toggleCdrDisplay.
     */
    private val shutdownCompatToggleState = MutableLiveData(ProcessConfig.isDebugMode)
    val shutdownCompatToggleStateLiveData: LiveData<Boolean> = shutdownCompatToggleState
    /**
     * Mirrors AppConfig.normalRecordMode; updateNormalRecordMode compares against it and writes
     * it.
     */
    private val lowPowerThresholdState = MutableLiveData<Int>(AppConfig.normalRecordMode)
    val lowPowerThresholdStateLiveData: LiveData<Int> = lowPowerThresholdState
    /**
     * Mirrors ProcessConfig.lowPowerValue; updateLowPowerThresholdValue compares against it and
     * writes it.
     */
    private val normalRecordModeState = MutableLiveData<Int>(ProcessConfig.lowPowerValue)
    val normalRecordModeStateLiveData: LiveData<Int> = normalRecordModeState
    /**
     * Mirrors ProcessConfig.flameoutWakeupMode, changed only through updateFlameoutWakeupMode.
     */
    private val flameoutModeState = MutableLiveData<Int>(ProcessConfig.flameoutWakeupMode)
    val flameoutModeStateLiveData: LiveData<Int> = flameoutModeState


    /**
     * Both the polling loop and the ADB connection listener are tied to the ViewModel's life
     * through addCloseable, so both end when it is cleared.
     */
    init {
        // Polls the ADB connection state every 5 seconds
        val scheduledJob = viewModelScope.launch(Dispatchers.IO) {
            // The loop has no exit of its own; it stops only when cancellation reaches the delay
            // call.
            while (true) {
                connectedState.postValue(AdbHelper.isConnected())
                delay(5000L)
            }
        }
        addCloseable { scheduledJob.cancel() }
        // Each time the bridge reports a new connection, the accessibility permission command is
        // issued again; disconnects are ignored here and left to the poll.
        val connectCallback = object : adb.AdbHelper.ConnectionListener {
            override fun onConnectionChanged(connected: Boolean) {
                if (connected) {
                    grantAccessibilityPermissionCoroutine()
                }
            }
        }
        AdbHelper.addCallback(connectCallback)
        addCloseable { AdbHelper.removeCallback(connectCallback) }
    }

    /**
     * Formats the selected card and rebuilds its media directories, then recomputes the storage
     * quota for the persisted card and stores it as the custom maximum storage size.
     */
    fun formatSdCard() {
        viewModelScope.launch {
            // Both values must be present; a null LiveData value ends the action silently, before
            // any dialog is shown.
            val adbWasConnected = connectedState.value ?: return@launch
            val sdCardInfo = sdCardInfoState.value ?: return@launch
            // The default storage is never formatted: it is rejected with error 3005 and the
            // dialog is reset to Idle.
            if (sdCardInfo.path == SdCardInfo.getDefault().path) {
                setUiState(DialogState.Error(3005))
                setUiState(DialogState.Idle)
                return@launch
            }
            // When the last known state is disconnected, waits once for the bridge (a failed wait
            // is swallowed), records the real state, and gives up quietly if still disconnected.
            if (!adbWasConnected) {
                kotlin.runCatching {
                    AdbHelper.waitForConnection()
                }
                val adbIsConnected = AdbHelper.isConnected()
                connectedState.postValue(adbIsConnected)
                if (!adbIsConnected) {
                    return@launch
                }
            }
            // Formatting is refused with error 3008 while a recording is active; a null status
            // counts as inactive.
            val status = CameraController.recordStatus().value
            if (status?.isActive() == true) {
                setUiState(DialogState.Error(3008))
                setUiState(DialogState.Idle)
                return@launch
            }
            // The format and the two directory initialisations run in order; the first step that
            // throws skips the rest, and its exception ends up in result. The format target is the
            // card path with a trailing slash appended.
            val result = runCatching {
                setUiState(DialogState.Progress(3002))
                AdbHelper.waitForConnection()
                AdbHelper.runCmd(FormatSDCard(sdCardInfo.path + "/"))
                AdbHelper.runCmd(InitStorageSpace(sdCardInfo.getVideoDir(), true))
                AdbHelper.runCmd(InitStorageSpace(sdCardInfo.getImageDir(), true))
            }
            if (result.isSuccess) {
                // Media rows stored under the formatted path are deleted from the session table;
                // the count is only logged.
                val deleteCount = AppDatabaseHolder.sessionDao.deleteByPath(sdCardInfo.path)
                Logger2.debug("LaboratoryViewModel", "delete media count[$deleteCount] for db.")
                setUiState(DialogState.Progress(3003))
                // The quota is computed from the persisted card info rather than the local one; a
                // null card or base directory returns here, before Done is posted.
                val sdCardInfoV2 = AppConfig.sdCardInfo ?: return@launch
                val baseDirPath = sdCardInfoV2.getBaseDir() ?: return@launch
                val totalSizeOfDir = FileUtils.getTotalSize(baseDirPath)
                val availableSizeOfDir = FileUtils.getAvailableSize(baseDirPath)
                // Leaves 10% of the total size free
                val availforfile = ceil(availableSizeOfDir - totalSizeOfDir * 0.1).roundToLong()
                val cacheSize = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, baseDirPath)
                // The value counted for root -1 under baseDirPath is added back as usable space;
                // when free space after the 10% reserve is zero or negative, only that count is
                // used. Example: total 64 GiB, available 20 GiB gives 20 − 6.4 = 13.6 GiB; plus 2
                // GiB counted gives about 15.6 GiB usable.
                val uninterestingRead = if (availforfile <= 0L) cacheSize else availforfile + cacheSize
                // Rounds the usable size down to whole GiB
                val valueReal = floor(uninterestingRead / 1024 / 1024 / 1024.0).toLong() * 1024 * 1024 * 1024
                Logger2.debug("LaboratoryViewModel", "totalSize[${FileUtils.formatFileSize(totalSizeOfDir)}]")
                Logger2.debug("LaboratoryViewModel", "availableTotalSize[${FileUtils.formatFileSize(availableSizeOfDir)}]")
                Logger2.debug("LaboratoryViewModel", "realAvailableTotalSize[${FileUtils.formatFileSize(availforfile)}]")
                Logger2.debug("LaboratoryViewModel", "cacheSize[${FileUtils.formatFileSize(cacheSize)}]")
                Logger2.debug("LaboratoryViewModel", "usableSize[${FileUtils.formatFileSize(uninterestingRead)}]")
                Logger2.debug("LaboratoryViewModel", "real[${FileUtils.formatFileSize(valueReal)}]")
                // The first two divisions are integer divisions on Long, then the last is floating
                // point. Continuing the example, 15.6 GiB floors to 15 GiB = 16106127360 bytes.
                CameraConfigLiveData.setStorageSize(CameraSettingConfig.MaxStorageSize.custom().index, valueReal)
                setUiState(DialogState.Done(3009))
            }
            // Any failure in the format steps shows error 3004 with the throwable; Idle is posted
            // after either outcome.
            result.exceptionOrNull()?.let { throwable ->
                setUiState(DialogState.Error(3004, throwable))
            }
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Shows a progress dialog, then takes one of three shortcuts before starting a new attempt:
     * already connected goes straight to Idle; a previously failed attempt reports error 1002 and
     * clears the flag; a still-running attempt leaves the dialog in progress.
     */
    fun connectAdb() {
        setUiState(DialogState.Progress(1001))
        if (AdbHelper.isConnected()) {
            connectedState.postValue(true)
            setUiState(DialogState.Idle)
            return
        }
        // Example: a first attempt fails and sets the flag; the next call only shows 1002 and
        // clears it; the call after that starts a fresh openAdb.
        val isTriedAdbConnection = AppConfig.isTriedAdbConnection
        if (isTriedAdbConnection) {
            connectedState.postValue(false)
            setUiState(DialogState.Error(1002, null))
            AppConfig.isTriedAdbConnection = false
            setUiState(DialogState.Idle)
            return
        }
        if (adbConnectJob?.isActive == true) {
            connectedState.postValue(false)
            setUiState(DialogState.Progress(1001))
            return
        }
        trackAdbConnectJob(
            job = openAdb()
        )
    }

    /**
     * The completion handler runs whether the job finished, failed or was cancelled, and runs in
     * the context that completes the job, so it writes LiveData through postValue and dialogs
     * through setUiState.
     */
    private fun trackAdbConnectJob(job: Job?){
        adbConnectJob = job
        job?.invokeOnCompletion { e ->
            Logger2.debug(
                "LaboratoryViewModel",
                "adbConnectJob completed - connected: ${AdbHelper.isConnected()}, e: $e"
            )
            // The outcome is read from AdbHelper, not from e: Done 1003 when connected, otherwise
            // error 1004 plus the tried flag that makes the next connectAdb report 1002.
            val isConnected = AdbHelper.isConnected()
            if (isConnected) {
                setUiState(DialogState.Done(1003))
            } else {
                setUiState(DialogState.Error(1004, null))
                AppConfig.isTriedAdbConnection = true
            }
            // One-time step after the first successful connection: both compat switches are turned
            // on in config and LiveData, the pair is broadcast, the daemon is updated, and the
            // flag is cleared so later connections skip this.
            if (AppConfig.isFirstSetCompatSwitchAfterAdbConnected && AdbHelper.isConnected()) {
                AppConfig.adbVehicleStatusCompatSwitch = true
                panoRecordState.postValue(true)
                AppConfig.adbShutDownCompatSwitch = true
                panoRealtimeState.postValue(true)
                AppConfig.isFirstSetCompatSwitchAfterAdbConnected = false
                LogAssistanceStatusLiveData.sendLogAssistanceBroadcast(
                    AppContextHolder.getContext(),
                    LogAssistanceStatusLiveData.LogAssistanceData(true, true)
                )
                DaemonKeepAlive.updateDaemon()
            }
            connectedState.postValue(isConnected)
            setUiState(DialogState.Idle)
            adbConnectJob = job
        }
    }

    /**
     * Applies the same connection and recording checks as formatSdCard, error 3008 included, but
     * accepts the default path. For any other path, a separate child coroutine creates the video
     * and image directories and shows 3006, or 3007 on failure. The selection is persisted and
     * posted right away without waiting for that child.
     */
    fun setStoragePath(sdCardInfo: SdCardInfo) {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            if (!connected) {
                runCatching { AdbHelper.waitForConnection() }
                val isConnected = AdbHelper.isConnected()
                connectedState.postValue(isConnected)
                if (!isConnected) {
                    return@launch
                }
            }
            val status = CameraController.recordStatus().value
            if (status != null && status.isActive()) {
                setUiState(DialogState.Error(3008))
                setUiState(DialogState.Idle)
                return@launch
            }
            if (sdCardInfo.path != SdCardInfo.getDefault().path) {
                viewModelScope.launch {
                    setUiState(DialogState.Progress(3006))

                    runCatching {
                        AdbHelper.runCmd(InitStorageSpace(sdCardInfo.getVideoDir(), true))
                        AdbHelper.runCmd(InitStorageSpace(sdCardInfo.getImageDir(), true))
                    }.onFailure {
                        setUiState(DialogState.Error(3007, it))
                    }

                    setUiState(DialogState.Idle)
                }
            }
            Logger2.debug("LaboratoryViewModel", "update selected sd card info: $sdCardInfo")
            AppConfig.sdCardInfo = sdCardInfo
            sdCardInfoState.postValue(sdCardInfo)
        }
    }


    /**
     * Each call dispatches a new coroutine on Dispatchers.Main to write the inherited state, so it
     * can be called from any thread; calls made in a row are applied in the order they were
     * issued, which keeps pairs such as Error followed by Idle in sequence.
     */
    private fun setUiState(dialogState: DialogState) {
        viewModelScope.launch(Dispatchers.Main) {
            state.value = dialogState
        }
    }

    /**
     * Runs synchronously and sets LiveData.value, so it must be called on the main thread; a null
     * current value counts as false, so the first call yields true.
     */
    fun toggleCdrDisplay() {
        val value1 = shutdownCompatToggleStateLiveData.value
        val value = !(value1 ?: false)
        shutdownCompatToggleState.value = value
        ProcessConfig.isDebugMode = value
    }

    /**
     * Flips cdrDisabledState after the usual connection check; config and LiveData change only
     * when the ADB command succeeds. The same dialog code is used for Error and Done: 4003 when
     * enabling, 4002 when disabling.
     */
    fun toggleCdrEnableStatus() {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            val cdrEnabled = cdrDisabledState.value ?: return@launch

            val toBeCdrEnabled = cdrEnabled.not()
            if (!connected) {
                kotlin.runCatching { AdbHelper.waitForConnection() }
                val isCdrEnabled = AdbHelper.isConnected()
                connectedState.postValue(isCdrEnabled)
                if (!isCdrEnabled) {
                    return@launch
                }
            }
            val toBeConnected = if (toBeCdrEnabled) 4003 else 4002

            val result = runCatching {
                setUiState(DialogState.Progress(4001))
                AdbHelper.waitForConnection()
                // The command receives the negation of the new enabled value.
                AdbHelper.runCmd(AppEnableStatus.createBydStatus(!toBeCdrEnabled))
            }
            if(result.isFailure) {
                setUiState(DialogState.Error(toBeConnected))
            }
            if (result.isSuccess) {
                AppConfig.isCdrEnabled = toBeCdrEnabled
                cdrDisabledState.postValue(toBeCdrEnabled)
                setUiState(DialogState.Done(toBeConnected))
            }
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Synchronous flip of sdkSettings.isPanoramaOnline; returns without any change if the LiveData
     * holds null.
     */
    fun toggleCdrEnable() {
        val toggle = !(cdrEnabledState.value ?: return)
        sdkSettings.isPanoramaOnline = toggle
        cdrEnabledState.postValue(toggle)
    }
    /**
     * Flips vehicleStatusState. After the connection check, the new value is persisted, applied to
     * PanoramaRecordController, reported, pushed to the daemon and posted, then the record service
     * is told through an action string. The analytics event is 11 for on and 12 for off.
     */
    fun togglePanoRealtimeRecordSwitch() {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            val toggle = !(vehicleStatusState.value ?: return@launch)
            setUiState(DialogState.Progress(-1))
            if (!connected) {
                kotlin.runCatching { AdbHelper.waitForConnection() }
                val isConnected = AdbHelper.isConnected()
                connectedState.postValue(isConnected)
                if (!isConnected) {
                    setUiState(DialogState.Idle)
                    return@launch
                }
            }
            AppConfig.isEnableBydPanoramicRecording = toggle
            PanoramaRecordController.setEnabled(toggle)
            ConfigReporter.reportConfig()
            DaemonKeepAlive.updateDaemon()
            vehicleStatusState.postValue(toggle)

            val context = AppContextHolder.getContext()
            CameraRecordService.sendAction(context, "action.panorama.realtime.record.enable.changed")

            Analytics.track(
                Analytics.Event.ButtonTapEvent(
                    if (toggle) 11 else 12
                )
            )
            // Progress stays shown for a random 800 to 1000 ms before Done 6001 and Idle; the
            // setting has already been applied by then.
            delay((800..1000).random().toLong())
            setUiState(DialogState.Done(6001))
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Flips shutdownCompatState and AppConfig.panoRecordSwitch; it only notifies the record
     * service, without a daemon update or analytics, and finishes with 2003 when turned on or 2004
     * when turned off.
     */
    fun togglePanoRecordSwitch() {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            val toggle = shutdownCompatState.value?.let { !it } ?: return@launch
            setUiState(DialogState.Progress(-1))
            if(!connected){
                kotlin.runCatching {
                    AdbHelper.waitForConnection()
                }
                val adbIsConnected = AdbHelper.isConnected()
                connectedState.postValue(adbIsConnected)
                if (!adbIsConnected) {
                    setUiState(DialogState.Idle)
                    return@launch
                }
            }
            AppConfig.panoRecordSwitch = toggle
            shutdownCompatState.postValue(toggle)
            val context = AppContextHolder.getContext()
            CameraRecordService.sendAction(context, "action.panorama.record.enable.changed")
            val dialogStatus = if (toggle) 2003 else 2004
            delay((800..1000).random().toLong())
            setUiState(DialogState.Done(dialogStatus))
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Cancels a pending connection attempt and asks the bridge to disconnect if idle; the poll and
     * the listener are released by the closeables added in init.
     */
    override fun onCleared() {
        super.onCleared()
        adbConnectJob?.cancel()
        AdbHelper.disconnectIfIdle()
    }

    /**
     * Flips remoteMonitorState. Enabling requires a non-blank device id from DeviceInfoLiveData,
     * otherwise error 7002 and nothing changes; disabling skips that check. Analytics 15 for on,
     * 16 for off; Done 7001.
     */
    fun toggleRemoteMonitorStatus() {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            val toggle = remoteMonitorState.value?.let { cdrDisabled -> !cdrDisabled } ?: return@launch
            setUiState(DialogState.Progress(-1))
            if (!connected) {
                runCatching { AdbHelper.waitForConnection() }
                val isConnected = AdbHelper.isConnected()
                connectedState.postValue(isConnected)
                if (!isConnected) {
                    setUiState(DialogState.Idle)
                    return@launch
                }
            }
            if (toggle) {
                val deviceId = DeviceInfoLiveData.getDeviceId()
                if (deviceId.isBlank()) {
                    setUiState(DialogState.Error(7002))
                    setUiState(DialogState.Idle)
                    return@launch
                }
            }
            ProcessConfig.setRemoteMonitor(toggle)
            NotifyActions.sendState("remote.monitor.state.changed", toggle)
            DaemonKeepAlive.updateDaemon()
            remoteMonitorState.postValue(toggle)
            Analytics.track(
                Analytics.Event.ButtonTapEvent(
                    if (toggle) 15 else 16
                )
            )
            delay((800..1000).random().toLong())
            setUiState(DialogState.Done(7001))
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Flips panoRealtimeState and AppConfig.adbShutDownCompatSwitch. The broadcast is sent before
     * the config write, so it carries the new value explicitly, paired with the current
     * vehicle-status switch. No Done state is posted: the progress dialog goes straight to Idle
     * after the delay.
     */
    fun toggleShutdownCompatStatus() {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            val toggle = panoRealtimeState.value?.let { !it } ?: return@launch
            setUiState(DialogState.Progress(-1))
            if (!connected) {
                kotlin.runCatching { AdbHelper.waitForConnection() }
                val isConnected = AdbHelper.isConnected()
                connectedState.postValue(isConnected)
                if (!isConnected) {
                    setUiState(DialogState.Idle)
                    return@launch
                }
            }
            LogAssistanceStatusLiveData.sendLogAssistanceBroadcast(
                AppContextHolder.getContext(),
                LogAssistanceStatusLiveData.LogAssistanceData(
                    AppConfig.adbVehicleStatusCompatSwitch,
                    toggle
                )
            )
            AppConfig.adbShutDownCompatSwitch = toggle
            DaemonKeepAlive.updateDaemon()
            panoRealtimeState.postValue(toggle)
            delay((800..1000).random().toLong())
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Counterpart of toggleShutdownCompatStatus for panoRecordState and
     * AppConfig.adbVehicleStatusCompatSwitch; the broadcast pairs the new value with the current
     * shutdown switch.
     */
    fun toggleVehicleStatusCompatStatus() {
        viewModelScope.launch {
            val connected = connectedState.value ?: return@launch
            val toggle = panoRecordState.value?.let { disabled -> !disabled } ?: return@launch
            setUiState(DialogState.Progress(-1))
            if (!connected) {
                kotlin.runCatching { AdbHelper.waitForConnection() }
                val isConnected = AdbHelper.isConnected()
                connectedState.postValue(isConnected)
                if (!isConnected) {
                    setUiState(DialogState.Idle)
                    return@launch
                }
            }
            LogAssistanceStatusLiveData.sendLogAssistanceBroadcast(
                AppContextHolder.getContext(),
                LogAssistanceStatusLiveData.LogAssistanceData(
                    toggle,
                    AppConfig.adbShutDownCompatSwitch
                )
            )
            AppConfig.adbVehicleStatusCompatSwitch = toggle
            DaemonKeepAlive.updateDaemon()
            panoRecordState.postValue(toggle)
            delay((800..1000).random().toLong())
            setUiState(DialogState.Idle)
        }
    }

    /**
     * Modes outside flameoutModeWakeupMap are dropped, and so is a mode equal to the current one.
     * Otherwise config and LiveData change together on the main thread and Done 8001 is shown.
     */
    fun updateFlameoutWakeupMode(mode: Int) {
        if (flameoutModeWakeupMap.keys.contains(mode).not()) {
            return
        }
        val currentMode = flameoutModeState.value
        if(currentMode == null || mode != currentMode){
            Logger2.debug("LaboratoryViewModel", "updateFlameoutWakeupMode: $mode")
            viewModelScope.launch(Dispatchers.Main){
                ProcessConfig.flameoutWakeupMode = mode
                flameoutModeState.value = mode
                setUiState(DialogState.Done(8001))
            }
        }
    }

    /**
     * Only thresholds from 1 to 50 inclusive that differ from normalRecordModeState are reported;
     * 0, 51 or the current value return without doing anything. Example: current 15, threshold 20:
     * reported, then stored.
     */
    suspend fun updateLowPowerThresholdValue(threshold: Int) {
        if(threshold in 1..50){
            val currentThreshold = normalRecordModeState.value
            if (currentThreshold == null || threshold != currentThreshold) {
                withContext(Dispatchers.IO){
                    // blockingGet blocks the IO thread until the report finishes; a non-null
                    // result is thrown to the caller, so nothing is stored in that case.
                    val value = service.reportBatteryState(BatteryStateReq(threshold)).blockingGet()
                    if (value != null) {
                        throw value
                    }
                    withContext(Dispatchers.Main) {
                        ProcessConfig.lowPowerValue = threshold
                        normalRecordModeState.value = threshold
                    }
                }
            }
        }
    }

    /**
     * Compares and writes AppConfig off the main thread, then switches to Main for the service
     * notification and the LiveData value write.
     */
    fun updateNormalRecordMode(mode: Int) {

        viewModelScope.launch(Dispatchers.Default){
            // Compares against lowPowerThresholdState, which is seeded from
            // AppConfig.normalRecordMode.
            val normalRecordModeValue = lowPowerThresholdState.value ?: return@launch
            if(mode == normalRecordModeValue){
                return@launch
            }

            AppConfig.normalRecordMode = mode
            withContext(Dispatchers.Main){
                // 通知更新
                CameraRecordService.sendAction(AppContextHolder.getContext(), "action.front.record.camera.mode.changed")
                lowPowerThresholdState.value = mode
                // Only mode 1 goes on to the audio check; other modes stop after the LiveData
                // update.
                if (mode != 1) {
                    return@withContext
                }

                // 启用该模式时关闭录音
                val cameraConfig = CameraConfigLiveData.value ?: return@withContext
                // Audio is turned off only when the current camera config has lockExposure set; a
                // null config skips the check.
                if (cameraConfig.lockExposure) {
                    Logger2.info(TAG, "set record audio false when enable camera support mode", null)
                    CameraConfigLiveData.setRecordAudio(false)
                }
            }
        }
    }


    /**
     * A separate CarDataReader instance, built with whether the app runs as a system app; used by
     * sourceNameFlow.
     */
    private val carDataReader by lazy {
        CarDataReader(DeviceEnvironment.isSystemApp())
    }

    /**
     * Starts as null. Both sources react only to non-empty emissions and then publish the current
     * plate number, so a VIN arriving refreshes the value with whatever plate is known at that
     * moment.
     */
    val sourceNameFlow = MediatorLiveDataFlow<String?>(null).apply {
        addSource(carDataReader.vinLiveData.asFlow()) {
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

    /**
     * Lazily created; used by dumpLogcatCoroutine.
     */
    val dumpRepository by lazy { app.dump.DumpRepository() }

    /**
     * Seeded from AppConfig.carOption and updated by chooseOption.
     */
    val carOptionFlow = MutableStateFlow(AppConfig.carOption)

    /**
     * 选择器的数据
     */
    val normalOptionMap by lazy {
        // Insertion order sets display order: when DeviceEnvironment.isOmbazhou() is true, the
        // entry with key 2 comes first, giving keys 2, 0, 1; otherwise only keys 0 and 1. The
        // capacity matches that entry count.
        val context = AppContextHolder.getContext()

        val capacity = if (DeviceEnvironment.isOmbazhou()) {
            3
        } else {
            2
        }

        LinkedHashMap<Int, String>(capacity).apply {
            if (DeviceEnvironment.isOmbazhou()) {
                put(2, context.getString(R.string.str_laboratory_normal_record_mode_off))
            }
            put(0, context.getString(R.string.str_laboratory_normal_record_mode_support))
            put(1, context.getString(R.string.str_laboratory_normal_record_mode_normal))
        }
    }

    /**
     * Keys 0, 1 and 2 in that order, labelled from string resources on first access.
     */
    val accModeOptionMap by lazy {
        val context = AppContextHolder.getContext()

        LinkedHashMap<Int, String>(3).apply {
            put(0, context.getString(R.string.off_mode_option_1))
            put(1, context.getString(R.string.off_mode_option_2))
            put(2, context.getString(R.string.off_mode_option_3))
        }
    }

    /**
     * buildMap keeps insertion order, so the three options appear as listed.
     */
    val accelerateOptionMap by lazy {
        val context = AppContextHolder.getContext()

        buildMap(3) {
            put(Setting.ACCELERATE_OPTION_1, context.getString(R.string.accelerate_option_1))
            put(Setting.ACCELERATE_OPTION_2, context.getString(R.string.accelerate_option_2))
            put(Setting.ACCELERATE_OPTION_3, context.getString(R.string.accelerate_option_3))
        }
    }

    /**
     * Same pattern for the timed options, in insertion order.
     */
    val autoOptionMap by lazy {
        val context = AppContextHolder.getContext()

        buildMap(3) {
            put(Setting.TIMED_OPTION_1, context.getString(R.string.auto_option_1))
            put(Setting.TIMED_OPTION_2, context.getString(R.string.auto_option_2))
            put(Setting.TIMED_OPTION_3, context.getString(R.string.auto_option_3))
        }
    }

    /**
     * Lazily exposes Setting.storageSpacePathFlow.
     */
    val storagePath by lazy {
        Setting.storageSpacePathFlow
    }

    /**
     * 选择选项
     */
    fun chooseOption(key: Int) {
        // 修改选项
        AppConfig.carOption = key

        // The server report runs in its own coroutine and is not awaited; the flow is updated
        // right after, whatever the report's outcome.
        viewModelScope.launch {
            service.reportDeviceType(key)
        }

        carOptionFlow.value = key
    }

    /**
     * Returns at once; the callback later receives whatever getSdCardRoots returns, possibly null,
     * when CarServiceHelper.postEnsure runs the block.
     */
    fun requestSdCardRoots(callback: (SdCardInfo?) -> Unit) {
        CarServiceHelper.postEnsure {
            callback(CarServiceHelper.getSdCardRoots())
        }
    }

    /**
     * Waits for the bridge, then runs the permission grant; outcomes are only logged, never shown.
     * The connection listener calls this on each reported connection.
     */
    fun grantAccessibilityPermissionCoroutine() {
        viewModelScope.launch {
            runCatching {
                app.adb.AdbHelper.waitForConnection()
                app.adb.AdbHelper.runCmd(GrantedAccessibilityPermission)
            }.onSuccess {
                Logger2.info(TAG, "grantedAccessibilityPermission success", null)
            }.onFailure {
                Logger2.error(TAG, "grantedAccessibilityPermission failed", it)
            }
        }
    }

    /**
     * Dumps logcat into the log directory from FileUtils; handling of the result is left to
     * DumpRepository.
     */
    fun dumpLogcatCoroutine() {
        viewModelScope.launch {
            val logDir = FileUtils.getLogDir()
            dumpRepository.dumpLogcat(AppContextHolder.getContext(), logDir)
        }
    }

    /**
     * Makes at most two connection waits. The returns inside runCatching leave the whole
     * coroutine, so a wait that completes without throwing ends it, while a wait that throws is
     * caught and counts as one try. Example: the first wait throws and the second succeeds, so it
     * ends after the second; if both throw, it ends after two tries and the completion handler
     * reports the real state.
     */
    fun openAdb(): Job {
        return viewModelScope.launch {
            var tryTime = 0
            while (tryTime < 2) {
                if (app.adb.AdbHelper.isConnected()) {
                    // 已经连接了直接返回
                    return@launch
                }

                runCatching {
                    // 尝试连接
                    app.adb.AdbHelper.waitForConnection()

                    return@launch
                }
                tryTime++
            }
        }
    }

    /**
     * Runs inside CarServiceHelper.postEnsure. When VERSION.sdkName lacks the required marker, a
     * toast is shown and nothing else happens. Otherwise the storage space path is set to the
     * given value, then the directories are initialised with progress 3006, error 3007 on failure,
     * and Idle after either.
     */
    fun resetStoragePath() {
        CarServiceHelper.postEnsure {
            if (!VERSION.sdkName.contains("ExampleOem")) {
                viewModelScope.launch {
                    ToastManager.show("公版系统不支持启动存储空间", true)
                }
                return@postEnsure
            }

            Setting.setStorageSpacePath("")

            viewModelScope.launch {
                // Video and image directories are rebuilt on the default storage rather than on a
                // picked card.
                val sdCardInfo = SdCardInfo.getDefault()

                setUiState(DialogState.Progress(3006))

                runCatching {
                    app.adb.AdbHelper.runCmd(InitStorageSpace(sdCardInfo.getVideoDir(), true))
                    app.adb.AdbHelper.runCmd(InitStorageSpace(sdCardInfo.getImageDir(), true))
                }.onFailure {
                    setUiState(DialogState.Error(3007, it))
                }

                setUiState(DialogState.Idle)
            }
        }
    }
}
