package com.pelreza.escort_auto.ui.main.service.laboratory

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import app.binding.RecordSettingsBinding
import data.escort.RecordDatabase
import log.Logger2 as LogUtil
import byd.livedata.PanoCameraFeature
import byd.livedata.RemoteMonitorStatus
import byd.livedata.SentryStatus
import ck.appendColored
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity
import com.pelreza.escort_auto.widget.RecordConfigSelectView
import com.pelreza.escort_auto.widget.SwitchView
import df.AvmCameraService
import df.DashcamService
import device2.SdCardInfo
import device2.StorageManager
import app.config.AppConfig
import app.media.FileSizeUtil
import app.camera3.ConfigLiveData
import app.config.StorageConfig
import byd.helper.isSupportedLegacyModel
import byd.helper.isSupportedModel
import app.laboratory.LaboratoryViewModel
import app.analytics.EventReporter
import app.ui.lowpower.LowPowerSettingsDialog
import app.sentry2.SentrySettingDialog
import app.loop.storage.DeviceStorageSettingsDialog
import app.toast.ToastManager as Toaster
import navigation.safeNavigate
import network.UrlConfig
import app.dialog5.CommonAlertDialogFragment
import app.dialog5.DialogState
import vehicle.settings.RecordConfig
import app.solletec.ExportViewModel
import app.permission.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.roundToLong

class LaboratoryHomeFragment : BaseFragment() {

    private var _binding: RecordSettingsBinding? = null
    private val binding get() = _binding!!
    private val sharedVm: ExportViewModel by activityViewModels()
    private val labVm: LaboratoryViewModel by viewModels()
    /**
     * Falls back to -1 when there are no arguments or the key is absent.
     */
    private val extraIntent by lazy { arguments?.getInt("extra.intent", -1) ?: -1 }


    companion object {
        fun navigateToLab(navController: NavController, intent: Int = -1) {
            val bundle = Bundle()
            // -1 means no intent and is not stored, so extraIntent reads its default.
            if (intent != -1) {
                bundle.putInt("extra.intent", intent)
            }
            navController.safeNavigate(R.id.labFragment, bundle)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        prepareLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checking here gives adbEnabled and the button label a value before any click.
        labVm.checkAdbStatus()

        // 1000 opens the storage settings dialog at creation, before the view exists. It uses the
        // child manager so the dialog belongs to this fragment.
        if (extraIntent == 1000) {
            DeviceStorageSettingsDialog.show(this.childFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecordSettingsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Binding is released with the view. The binding getter throws until onCreateView runs
        // again.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        observeViewModel()

        // The pano switch is shown and observed only when the feature is supported.
        if (PanoCameraFeature.isSupported()) {
            initPanoCameraSwitch()
        }
    }

    private fun initViews() {
        binding.btnStorageSettings.setOnClickListener(::onChildDialogClick)
        binding.tvStorageSettings.setOnClickListener(::onChildDialogClick)
        binding.ivStorageSettings.setOnClickListener(::onChildDialogClick)
        binding.layoutStorageSettings.setOnClickListener(::onChildDialogClick)
        binding.toolbar.apply {
            setNavigationOnClickListener(::onNavigationClick)
            // The About item or its action view may be absent. In that case no listener is
            // attached.
            val about = menu.findItem(R.id.btnAbout)?.actionView
            about?.setOnClickListener(::onAboutClick)
        }

        val red = ContextCompat.getColor(requireContext(), R.color.lang_red)
        // The movement method makes clickable spans in the status text respond. The highlight
        // colour is used while a link is pressed.
        binding.tvPanoramaRealtimeStatus.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPanoramaRealtimeStatus.highlightColor = red
        binding.btnAdbStatus.setOnClickListener(::onPrimaryActionClick)

        binding.layoutAdb.setOnClickListener(::onPrimaryActionClick)
        binding.svTabletMode.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                // The view model flips its own state instead of taking isChecked. The switch is
                // re-synced by the observer.
                labVm.toggleTabletMode()
            }
        })

        binding.btnPanoramaRealtime.setOnClickListener(::onPanoramaRealtimeClick)

        binding.btnSentrySettings.setOnClickListener(::onSettingsDialogClick)

        binding.svRemoteMonitor.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                val isRemoteOpening = labVm.remoteMonitorEnabled.value ?: false
                // Allowed on supported models, or when remote monitor is already on, so it can
                // always be switched off.
                if (isSupportedModel() || isSupportedLegacyModel() || isRemoteOpening) {
                    super.onCheckChanged(view, isChecked)
                    labVm.toggleRemoteMonitor()
                } else {
                    Toaster.show(R.string.laboratory_not_apa_model)
                    LogUtil.log(
                        "LaboratoryHomeFragment",
                        "not can use remote monitor, because is apa model",
                        null
                    )
                }
            }
        })
        binding.svSmartRecord.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                super.onCheckChanged(view, isChecked)
                labVm.toggleSmartRecord()
            }
        })
        binding.svVoiceBroadcast.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                super.onCheckChanged(view, isChecked)
                labVm.toggleVoiceBroadcast()
            }
        })
        binding.svUploadLog.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                super.onCheckChanged(view, isChecked)
                labVm.toggleUploadLog()
            }
        })
        // Built but not attached to any view.
        val storageSwitchListener = View.OnClickListener {
            PermissionHelper.requestStorage(this@LaboratoryHomeFragment) { granted ->
                if (granted) {
                    StorageSelectDialog.show(childFragmentManager) { info ->
                        val type = if (info.id == SdCardInfo.local().id) 7 else 8
                        EventReporter.report(EventReporter.Event.Laboratory(type))
                        labVm.switchStorage(info)
                    }
                }
            }
        }
        binding.btnClearStorage.setOnClickListener(::onStorageActionClick)
        binding.btnLoopStorage.setOnClickListener(::onStorageSettingClick)

        binding.svSentryRecord.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.toggleSentryRecord()
            }
        })
        val cameraManager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Any failure while listing cameras counts as no camera, the same as an empty list. This
        // is evaluated once per view, not on each selection.
        val cameraEnable = try {
            val cameraIdList = cameraManager.cameraIdList
            cameraIdList.size != 0
        } catch (t: Throwable) {
            false
        }

        binding.rcsNormalRecordMode.setDataList(labVm.normalRecordModeMap.values.toList())
        binding.rcsNormalRecordMode.setOnSelectedListener(object : RecordConfigSelectView.OnSelectedListener {
            override fun onSelected(view: RecordConfigSelectView, index: Int) {
                // Indexes map back through the same map whose values filled the list, so positions
                // line up. An index outside the list becomes -1.
                val level = labVm.normalRecordModeMap.keys.toTypedArray()
                    .let {
                        if (index in 0 until it.size) {
                            it.elementAt(index)
                        } else {
                            -1
                        }
                    }

                // Mode changes are refused while the dashcam is recording. This check comes before
                // every level, including 2.
                if (DashcamService.recordStatus.value?.isRecording == true) {
                    Toaster.show(R.string.app_record_open_input_camera)
                    return
                }

                // Level 2 needs no camera. Every other level requires at least one camera id, as
                // found when the view was created.
                if (level == 2) {
                    labVm.setNormalRecordMode(level)
                } else if (!cameraEnable) {
                    Toaster.show(R.string.bsd_rapid_camera_error)
                } else {
                    val isOpenSmartRecord = (labVm.smartRecordEnabled.value == true)
                    // Level 1 without smart record asks first. The mode is applied whatever the
                    // answer. Smart record is toggled only on confirmation, and since it is off
                    // here, toggling turns it on.
                    if (level == 1 && !isOpenSmartRecord) {
                        CreateSmartRecordCallback.show(
                            this@LaboratoryHomeFragment.childFragmentManager
                        ) { confirmed ->
                            if (confirmed) {
                                labVm.toggleSmartRecord()
                            }
                            labVm.setNormalRecordMode(level)
                        }
                    } else if (level == 1 && labVm.adbEnabled.value != true) {
                        Toaster.show(R.string.laboratory_adb_operate)
                    } else {
                        labVm.setNormalRecordMode(level)
                    }
                }
            }
        })

        binding.btnLowPowerSettings.setOnClickListener(::onRecordConfigClick)

        binding.rcsFlameoutWakeupMode.setDataList(labVm.flameoutWakeupModeMap.values.toList())
        binding.rcsFlameoutWakeupMode.setOnSelectedListener(object : RecordConfigSelectView.OnSelectedListener {
            override fun onSelected(view: RecordConfigSelectView, index: Int) {
                val requestMode = labVm.flameoutWakeupModeMap.keys.toTypedArray()
                    .let {
                        if (index in 0 until it.size) {
                            it.elementAt(index)
                        } else {
                            -1
                        }
                    }
                // An out-of-range index reaches the view model as -1.
                labVm.setFlameoutWakeupMode(requestMode)
            }
        })
    }

    private fun initPanoCameraSwitch() {
        binding.svPanoCameraSwitch.visibility = View.VISIBLE
        binding.svPanoCameraSwitch.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.togglePanoCamera()
            }
        })

        labVm.hasPanoCamera.observe(viewLifecycleOwner) {
            it?.let {
                binding.svPanoCameraSwitch.setChecked(it)
            }
        }
    }

    private fun onChildDialogClick(v: View) {
        DeviceStorageSettingsDialog.show(childFragmentManager)
    }

    private fun onStorageSettingClick(v: View) {
        UpdateLoopStorageDialog.show(requireActivity().supportFragmentManager) { limit ->
            ConfigLiveData.update(AppConfig.Storage.default().id, limit * 1024 * 1024 * 1024L)
        }
    }

    private fun onRecordConfigClick(v: View) {
        LowPowerSettingsDialog.show(childFragmentManager)
    }

    private fun onNavigationClick(v: View) {
        requireNavigator().navigateBack()
    }

    private fun onAboutClick(v: View) {
        NativeWebViewActivity.start(
            requireContext(),
            "关于实验室",
            UrlConfig.current().laboratoryAboutUrl,
            true
        )
    }

    private fun onPrimaryActionClick(v: View) {
        // This is reported on every click, whether settings open or the status is re-checked.
        EventReporter.report(EventReporter.Event.Laboratory(1))
        // With ADB on, the system ADB settings open. Otherwise the status is checked again and the
        // result arrives through the observers.
        if (labVm.adbEnabled.value == true) {
            openAdbSettings()
        } else {
            labVm.checkAdbStatus()
        }
    }

    private fun onPanoramaRealtimeClick(v: View) {
        val canUseBsd = (labVm.panoramaRealtimeEnabled.value == true)
        // As with remote monitor, an already enabled feature can always be toggled off.
        if (isSupportedModel() || isSupportedLegacyModel() || canUseBsd) {
            labVm.togglePanoramaRealtime()
        } else {
            Toaster.show(R.string.laboratory_not_apa_model)
            LogUtil.log(
                "LaboratoryHomeFragment",
                "not can use panorama realtime, because is apa model",
                null
            )
        }
    }

    private fun onSettingsDialogClick(v: View) {
        SentrySettingDialog.show(childFragmentManager)
    }

    private fun onStorageActionClick(v: View) {
        EventReporter.report(EventReporter.Event.Laboratory(9))
        CommonAlertDialogFragment.Builder(requireActivity().supportFragmentManager)
            .setTitle(titleRes = R.string.laboratory_storage_alert_title)
            .setContent(contentRes = R.string.laboratory_storage_alert_content)
            .setPositiveButton(textRes = R.string.laboratory_storage_alert_confirm) {
                // Storage is cleared only from the positive button.
                labVm.clearStorage()
            }
            .show()
    }

    private fun observeViewModel() {
        labVm.operationState.observe(viewLifecycleOwner) { progress ->
            progress ?: return@observe
            // Progress shows the loading indicator. The Done and Error branches do not hide it;
            // only other states reach hideLoading.
            when (progress) {
                is DialogState.Done -> {
                    when (progress.code) {
                        1003 -> {
                            EventReporter.report(EventReporter.Event.Laboratory(2))
                        }

                        3009 -> {
                            Toaster.show(R.string.laboratory_sentry_record_setting)
                        }

                        6001 -> {
                            sharedVm.refresh()
                        }

                        8001 -> {
                            // The toast appears only when the stored record mode is 2.
                            if (RecordConfig.recordMode() == 2) {
                                Toaster.show(R.string.laboratory_adb_smart_record_open)
                            }
                        }

                        2003, 2004 -> {
                            // 2003 reports event 4 and 2004 reports event 5.
                            val type = if (progress.code == 2003) 4 else 5
                            EventReporter.report(EventReporter.Event.Laboratory(type))
                        }

                        // Codes 4002 and 4003 also appear under Error, with a different message.
                        4002 -> {
                            Toaster.show(2131952038)
                        }

                        4003 -> {
                            Toaster.show(2131952037)
                        }
                    }
                }

                is DialogState.Error -> {
                    when (progress.code) {
                        1002 -> {
                            // Error 1002 offers the ADB settings, which open only if the user
                            // confirms.
                            AdbSettingsConfirmDialog.show(childFragmentManager) { confirmed ->
                                if (confirmed) {
                                    openAdbSettings()
                                }
                            }
                        }

                        1004 -> {
                            EventReporter.report(EventReporter.Event.Laboratory(3))
                        }

                        3001, 5001, 2001 -> {
                            Toaster.show(R.string.laboratory_broadcast_send_failed)
                        }

                        7002 -> {
                            Toaster.show(2131952217)
                        }

                        2002 -> {
                            Toaster.show(2131951649)
                        }

                        3004 -> {
                            Toaster.show(2131952141)
                        }

                        3005 -> {
                            Toaster.show(2131952144)
                        }

                        3007 -> {
                            Toaster.show(2131952155)
                        }

                        3008 -> {
                            Toaster.show(R.string.app_record_open_input_camera)
                        }

                        4002, 4003 -> {
                            Toaster.show(R.string.app_record_limit_storage_error)
                        }
                    }
                }

                is DialogState.Progress -> {
                    // Code 3003 adds a toast before the loading indicator.
                    if (progress.code == 3003) {
                        Toaster.show(R.string.laboratory_sentry_record_setting_start)
                    }
                    showLoading()
                }

                else -> hideLoading()
            }
        }

        labVm.adbEnabled
            .observe(viewLifecycleOwner) { status ->
                status?.let {
                    // When enabled, the button is activated and offers to close ADB.
                    val stringRes = if (it) {
                        R.string.laboratory_adb_status_close
                    } else {
                        R.string.laboratory_status_open_abd
                    }
                    binding.btnAdbStatus.isActivated = it
                    binding.btnAdbStatus.text = getString(stringRes)
                }
            }

        labVm.tabletModeEnabled
            .observe(viewLifecycleOwner) { status ->
                status?.let {
                    binding.svTabletMode.setChecked(it)
                }
            }
        labVm.panoramaRealtimeEnabled
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.btnPanoramaRealtime.isActivated = it
                    // INVISIBLE keeps the line's space, so the layout does not shift when toggled.
                    binding.tvPanoramaRealtimeStatus.visibility = if (it) View.VISIBLE else View.INVISIBLE
                }
            }

        labVm.currentStorage.observe(viewLifecycleOwner) {
            it ?: return@observe
            val context = requireContext()
            val list = StorageManager.getStorageList(
                context
            )
            val isInternal = (it.id == SdCardInfo.local().id)
            // The SD card label carries its list position only when the list has more than two
            // entries. For example, [local, sd1, sd2] gives "SD卡2存储" for the third entry, while
            // [local, sd] gives "SD卡存储". The position is -1 if the storage is not in the list.
            val lastIndex = list.lastIndex
            val position = list.indexOf(it)
            binding.tvStorageName.text = if (isInternal) {
                getString(R.string.export_internal_storage_on)
            } else {
                "SD卡${if (lastIndex > 1) position.toString() else ""}存储"
            }
            // Space is recomputed whenever the current storage changes.
            updateStorageSpace()
        }

        labVm.smartRecordEnabled
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.svSmartRecord.setChecked(it)
                }
            }
        labVm.voiceBroadcastEnabled
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.svVoiceBroadcast.setChecked(it)
                }
            }
        labVm.uploadLogEnabled
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.svUploadLog.setChecked(it)
                }
            }

        labVm.remoteMonitorEnabled
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.svRemoteMonitor.setChecked(it)
                }
            }

        // Space is also recomputed on every non-null config change, which picks up a new loop
        // space.
        ConfigLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            updateStorageSpace()
        }

        AvmCameraService.apply {
            recordStatus.observe(viewLifecycleOwner) {
                updateStatusText(recordState = it?.state)
            }

            cameraState
                .observe(viewLifecycleOwner) {
                    updateStatusText(cameraState = it)
                }
        }

        // This is a second observer on the same value. Null counts as off and hides both status
        // lines.
        labVm.remoteMonitorEnabled.observe(viewLifecycleOwner) {
            binding.tvProcessStatus.visibility = if (it == true) View.VISIBLE else View.GONE
            binding.tvProcessNetworkStatus.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        RemoteMonitorStatus.observe(viewLifecycleOwner) {
            // 0 means starting, 1 means started, and any other value, including null, means not
            // started.
            val rtcStatus = when (it) {
                0 -> "正在启动"
                1 -> "已启动"
                else -> "未启动"
            }
            binding.tvProcessStatus.text = buildSpannedString {
                append("远程监控状态(")
                appendColored(rtcStatus, ContextCompat.getColor(requireContext(), R.color.blue_28b))
                append(")")
            }
        }
        RemoteMonitorStatus.networkConnected.observe(viewLifecycleOwner) {
            it ?: return@observe
            val netStatus = if (it) "已连接" else "未连接"
            binding.tvProcessNetworkStatus.text = buildSpannedString {
                append("网络状态(")
                appendColored(netStatus, ContextCompat.getColor(requireContext(), R.color.blue_28b))
                append(")")
            }
        }

        SentryStatus.observe(viewLifecycleOwner) {
            binding.tvSentryStatus.visibility =
                if (it == -1) View.GONE else View.VISIBLE
            val btStatus = when (it) {
                0 -> "正在启动"
                1 -> "已就绪"
                else -> "未启动"
            }

            binding.tvSentryStatus.text = buildSpannedString {
                append("熄火哨兵状态(")
                appendColored(btStatus, ContextCompat.getColor(requireContext(), R.color.blue_28b))
                append(")")
            }
        }

        val sentryRecord = labVm.sentryRecordEnabled
        sentryRecord.observe(viewLifecycleOwner) {
            binding.svSentryRecord.setChecked(it)
        }

        labVm.normalRecordMode
            .observe(viewLifecycleOwner) {
                if (it != null) {
                    val list = labVm.normalRecordModeMap.keys
                    // indexOf gives -1 when the mode is not a key of the map.
                    val checked = list.indexOf(it)
                    binding.rcsNormalRecordMode.setChecked(checked)
                }
            }

        labVm.percent.observe(viewLifecycleOwner) { ratio ->
            if (ratio == null) return@observe
            // For example, 45 is shown as "45%".
            val value = "$ratio%"
            binding.tvPercent.text = value
        }

        labVm.flameoutWakeupMode.observe(viewLifecycleOwner) {
            if (it != null) {
                val list = labVm.flameoutWakeupModeMap.keys
                val checked = list.indexOf(it)
                binding.rcsFlameoutWakeupMode.setChecked(checked)
            }
        }
    }

    private fun openAdbSettings() {
        val intent = Intent("android.byd.intent.action.ADB_SETTINGS")
        try {
            // A new Intent starts with no flags, so adding the value sets NEW_TASK.
            intent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (t: Throwable) {
            Toaster.show(R.string.laboratory_adb_failed_hint)
        }
    }

    private fun updateStorageSpace() {
        // The size and database queries run on the IO dispatcher. Context, current storage and its
        // path are re-read here. If any is missing, the labels are left unchanged.
        lifecycleScope.launch(Dispatchers.IO) {
            val context = this@LaboratoryHomeFragment.context ?: return@launch
            val sdcard = StorageConfig.currentStorage() ?: return@launch
            val sdcardPath = sdcard.path ?: return@launch
            val total = FileSizeUtil.totalSize(sdcardPath)
            // Leaves 10% of the total capacity in reserve. For example, total 100 GB with 30 GB
            // free gives 30 - 10 = 20 GB; with only 8 GB free the result is -2 GB.
            val itemBack =
                ceil(FileSizeUtil.availableSize(sdcardPath) - total * 0.1).roundToLong()

            // When the current storage is the local one, recordings are summed under the internal
            // storage path instead of that storage's own path.
            val internalRoot = if (StorageConfig.currentStorage() == SdCardInfo.local()) {
                FileSizeUtil.internalStoragePath()
            } else {
                sdcardPath
            }

            val used = RecordDatabase.dao().sumFileSize(-1, internalRoot)
            val loopSpace = ConfigLiveData.value?.storage?.loopSpace ?: 0L
            // A positive reserve-adjusted free space is added to the bytes recordings already use,
            // so the figure counts space recordings could reclaim. When free space is at or below
            // the 10% reserve, only the used bytes are shown. For example, 20 GB plus 15 GB used
            // shows 35 GB.
            val free = if (itemBack > 0) {
                itemBack + used
            } else {
                used
            }

            val textColor = ContextCompat.getColor(context, R.color.blue_28b)

            // Views are only touched after switching back to the main thread.
            withContext(Dispatchers.Main) {
                binding.tvTotalCapacity.text = buildSpannedString {
                    append("总容量：")
                    // All spaces are stripped from the formatted size before it is coloured.
                    appendColored(FileSizeUtil.formatSize(total).replace(" ", ""), textColor, false)
                }
                binding.tvAvailableCapacity.text = buildSpannedString {
                    append("可用容量：")
                    appendColored(FileSizeUtil.formatSize(free).replace(" ", ""), textColor, false)
                }
                binding.tvUsedCapacity.text = buildSpannedString {
                    append("已用容量：")
                    appendColored(FileSizeUtil.formatSize(used).replace(" ", ""), textColor, false)
                }
                binding.tvLoopSpace.text = buildSpannedString {
                    append("滚动循环空间：")
                    appendColored(FileSizeUtil.formatSize(loopSpace).replace(" ", ""), textColor, false)
                }
            }
        }
    }

    /**
     * The defaults read the services' current values. Each observer passes only the value that
     * changed and the other is filled in. When both are null nothing changes. Combinations that
     * match no branch also leave the previous text in place.
     */
    private fun updateStatusText(
        cameraState: Int? = AvmCameraService.cameraState.value,
        recordState: Int? = AvmCameraService.recordStatus.value?.state
    ) {
        if (cameraState == null && recordState == null) return
        when {

            // Camera state 0 shows "opened" whatever the record state is.
            cameraState == 0 -> {
                binding.tvPanoramaRealtimeStatus.text = buildSpannedString {
                    append("360状态：")
                    appendColored(
                        getString(R.string.app_camera_360_opened),
                        ContextCompat.getColor(requireContext(), R.color.blue_28b)
                    )
                }
            }

            cameraState == 1 && (recordState == 0 || recordState == 4) -> {
                binding.tvPanoramaRealtimeStatus.text = buildSpannedString {
                    append("360状态：")
                    appendColored(
                        getString(R.string.app_camera_360_changing),
                        ContextCompat.getColor(requireContext(), R.color.blue_28b)
                    )

                }
            }

            cameraState == 1 && (recordState == 2 || recordState == 1 || recordState == 3) -> {
                binding.tvPanoramaRealtimeStatus.text = buildSpannedString {
                    append("360状态：")
                    appendColored(
                        getString(R.string.laboratory_status_opening_avm),
                        ContextCompat.getColor(requireContext(), R.color.blue_28b)
                    )

                }
            }

            // State -3 shows a failure label and a retry link that restarts the camera service.
            // The link is clickable only because of the movement method set in initViews.
            cameraState == -3 -> {
                val iconColor = ContextCompat.getColor(requireContext(), R.color.blue_28b)
                val clickColor = ContextCompat.getColor(requireContext(), R.color.blue600)
                binding.tvPanoramaRealtimeStatus.text = buildSpannedString {
                    append("360状态：")
                    appendColored(
                        "启动失败\t",
                        iconColor
                    )
                    appendColored(
                        "重试",
                        clickColor,
                        onClick = { AvmCameraService.restart() }
                    )
                }
            }


        }

    }
}
