/*
 * Runs a settings screen for experimental recording, storage and monitoring features. It wires
 * switches, selectors and clickable texts to LaboratoryViewModel actions, and mirrors that view
 * model's LiveData, plus several process-wide status LiveData objects, back into the widgets. Work
 * leaves through toggle and update calls on the view model and through child dialogs. Results come
 * back as DialogState values on labVm.state, which become toasts, analytics events or a loading
 * dialog. The binding exists only between onCreateView and onDestroyView, so every observer and
 * the storage coroutine are tied to viewLifecycleOwner.
 */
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
import app.binding.RecordSettingsBinding2
import data.escort.AppDatabaseHolder
import log.Logger2 as LogUtil
import byd.livedata.RemoteMonitorStatus
import byd.livedata.BydSentryStateLiveData
import spans.appendClickableSpan
import spans.appendColorSpan
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity
import com.pelreza.escort_auto.widget.RecordConfigSelectView
import com.pelreza.escort_auto.widget.SwitchView
import camera.CameraController
import camera.PanoramaRecordController
import device2.SdCardInfo
import device2.AndroidUtil
import app.config.AppConfig
import app.media.FileUtils
import app.camera3.CameraConfigLiveData
import app.media.model.CameraSettingConfig
import byd.helper.CameraIdResolver
import app.laboratory.LaboratoryViewModel
import app.analytics.Analytics
import app.ui.lowpower.LowPowerSettingsDialog
import app.sentry2.SentrySettingDialog
import app.loop.storage.DeviceStorageSettingsDialog
import app.toast.ToastManager as Toaster
import navigation.safeNavigate
import network.ApiProvider
import app.dialog5.CommonAlertDialogFragment
import app.dialog5.DialogState
import app.solletec.ExportViewModel
import app.permission.PermissionHelper
import loading.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * The screen is reached through navigateToLab, which may pass one integer argument that onCreate
 * reads through extraIntent.
 */
class LaboratoryHomeFragment : BaseFragment() {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so the fragment keeps no views after they are torn down.
     */
    private var _binding: RecordSettingsBinding2? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     * Asynchronous code must only reach it while the view lifecycle is alive.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so other fragments of the same activity share it; this screen only
     * calls its onStart, when result type 6001 arrives.
     */
    private val sharedVm: ExportViewModel by activityViewModels()
    private val labVm: LaboratoryViewModel by viewModels()
    /**
     * Read lazily, once. It is -1 when there are no arguments or the key is absent, the same
     * sentinel that navigateToLab leaves unwritten.
     */
    private val extraIntent by lazy { arguments?.getInt("extra.intent", -1) ?: -1 }


    companion object {
        /**
         * With the default -1 no key is put into the bundle, so the opened fragment also sees -1
         * through extraIntent.
         */
        fun navigateToLab(navController: NavController, intent: Int = -1) {
            val bundle = Bundle()
            if (intent != -1) {
                bundle.putInt("extra.intent", intent)
            }
            navController.safeNavigate(R.id.laboratoryHomeFragment, bundle)
        }
    }

    /**
     * Re-runs prepareLayout, inherited from BaseFragment, each time the fragment is told of a
     * configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        prepareLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adb connection attempt starts when the fragment is created, before any view exists;
        // the outcome arrives later through connectedStateLiveData and labVm.state.
        labVm.connectAdb()

        // Only the argument value 1000 opens the device storage dialog straight away, on the child
        // fragment manager.
        if (extraIntent == 1000) {
            DeviceStorageSettingsDialog.show(this.childFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container; the binding's root becomes the fragment's view.
        _binding = RecordSettingsBinding2.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are set up first, then observers; observers registered with viewLifecycleOwner
        // deliver values only once the view lifecycle is started.
        initViews()
        observeViewModel()

        // The current value is read once here, so the panorama switch is shown and wired only if
        // support is already known to be true when the view is created.
        if (PanoramaRecordController.supportPanoCamera().value == true) {
            initPanoCameraSwitch()
        }
    }

    private fun initViews() {
        // Four separate views open the same storage settings dialog through one handler.
        binding.dividerOne.setOnClickListener(::onChildDialogClick)
        binding.textNineteen.setOnClickListener(::onChildDialogClick)
        binding.imageFourth.setOnClickListener(::onChildDialogClick)
        binding.textTwenty.setOnClickListener(::onChildDialogClick)
        binding.toolbar.apply {
            setNavigationOnClickListener(::onNavigationClick)
            // The about entry uses a custom action view, so the listener goes on that view and not
            // through a menu item callback; if the item or its view is missing, nothing is wired.
            val about = menu.findItem(R.id.menu_laboratory_about)?.actionView
            about?.setOnClickListener(::onAboutClick)
        }

        val red = ContextCompat.getColor(requireContext(), R.color.lang_red)
        // LinkMovementMethod lets taps reach the clickable retry span that updateStatusText can
        // put into textTwelve; highlightColor sets the colour shown while a link is pressed.
        binding.textTwelve.movementMethod = LinkMovementMethod.getInstance()
        binding.textTwelve.highlightColor = red
        // The status text and imageFirst share the same adb action.
        binding.textOne.setOnClickListener(::onPrimaryActionClick)

        binding.imageFirst.setOnClickListener(::onPrimaryActionClick)
        // The isChecked argument is ignored here and in the other switches: each listener asks the
        // view model to toggle, and the checked state shown is set later by a LiveData observer.
        binding.switchFive.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.toggleCdrDisplay()
            }
        })

        binding.imageEnd.setOnClickListener(::onPanoramaRealtimeClick)

        binding.panelTwo.setOnClickListener(::onSettingsDialogClick)

        binding.switchTwo.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                // Toggling is allowed on either sentry model, or whenever monitoring is already
                // on, so it can still be switched off. A null state counts as off.
                val isRemoteOpening = labVm.remoteMonitorStateLiveData.value ?: false
                if (CameraIdResolver.isPrimarySentryModel() || CameraIdResolver.isSecondarySentryModel() || isRemoteOpening) {
                    labVm.toggleRemoteMonitorStatus()
                } else {
                    // On other models the view model is not called; the user gets a toast and a
                    // log line is written.
                    Toaster.show(R.string.str_laboratory_compat_not_support_apa_model)
                    LogUtil.log(
                        "LaboratoryHomeFragment",
                        "not can use remote monitor, because is apa model",
                        null
                    )
                }
            }
        })
        binding.switchAutoStart.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.toggleCdrEnableStatus()
            }
        })
        binding.switchThree.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.toggleShutdownCompatStatus()
            }
        })
        binding.switchFour.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.toggleVehicleStatusCompatStatus()
            }
        })
        // Built but not attached to any view.
        val storageSwitchListener = View.OnClickListener {
            PermissionHelper.requestPermissions(this@LaboratoryHomeFragment) { granted ->
                if (granted) {
                    StoragePathDialog.show(childFragmentManager) { info ->
                        val type = if (info == SdCardInfo.getDefault()) 7 else 8
                        Analytics.track(Analytics.Event.ButtonTapEvent(type))
                        labVm.setStoragePath(info)
                    }
                }
            }
        }
        binding.titleText.setOnClickListener(::onStorageActionClick)
        binding.textEighteen.setOnClickListener(::onStorageSettingClick)

        binding.switchOne.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.togglePanoRecordSwitch()
            }
        })
        // Camera availability is checked once, while the views are set up. Any exception from the
        // camera service counts as no camera.
        val cameraManager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraEnable = try {
            val cameraIdList = cameraManager.cameraIdList
            cameraIdList.size != 0
        } catch (t: Throwable) {
            false
        }

        // Labels come from the map's values in iteration order, and a picked index is mapped back
        // through the keys in the same order, so keys and values must stay aligned.
        binding.selectSecond.setDataList(labVm.normalOptionMap.values.toList())
        binding.selectSecond.setOnSelectedListener(object : RecordConfigSelectView.OnSelectedListener {
            override fun onSelected(view: RecordConfigSelectView, index: Int) {
                // Maps the index to a key; an index out of range gives -1. Traced below, -1 is not
                // 2 or 1, so with a camera present it ends in updateNormalRecordMode(-1).
                val level = labVm.normalOptionMap.keys.toTypedArray()
                    .let {
                        if (index in 0 until it.size) {
                            it.elementAt(index)
                        } else {
                            -1
                        }
                    }

                // A mode change is refused while recording is in progress, before any other check.
                if (CameraController.recordStatus().value?.isRecording() == true) {
                    Toaster.show(R.string.str_laboratory_storage_need_stop_recording)
                    return
                }

                // Level 2 needs no camera and is applied at once; every other level needs at least
                // one camera id.
                if (level == 2) {
                    labVm.updateNormalRecordMode(level)
                } else if (!cameraEnable) {
                    Toaster.show(R.string.str_laboratory_not_has_camera)
                } else {
                    val isOpenSmartRecord = (labVm.cdrDisabledStateLiveData.value == true)
                    // For level 1, when cdrDisabledStateLiveData is not true, a tips dialog comes
                    // first. If the user confirms, the cdr status is toggled and then the mode is
                    // set to 1. If the user declines, only the mode is set.
                    if (level == 1 && !isOpenSmartRecord) {
                        RecordModeSwitchTipsDialog.show(
                            this@LaboratoryHomeFragment.childFragmentManager
                        ) { confirmed ->
                            if (confirmed) {
                                labVm.toggleCdrEnableStatus()
                            }
                            labVm.updateNormalRecordMode(level)
                        }
                    } else if (level == 1 && labVm.connectedStateLiveData.value != true) {
                        // Reached for level 1 only when that state is true but adb is not
                        // connected (null counts as not connected); the mode is left as it was.
                        Toaster.show(R.string.str_laboratory_pano_adb_un_authed)
                    } else {
                        labVm.updateNormalRecordMode(level)
                    }
                }
            }
        })

        binding.panelOne.setOnClickListener(::onRecordConfigClick)

        binding.selectFirst.setDataList(labVm.flameoutModeWakeupMap.values.toList())
        binding.selectFirst.setOnSelectedListener(object : RecordConfigSelectView.OnSelectedListener {
            override fun onSelected(view: RecordConfigSelectView, index: Int) {
                // Same index-to-key mapping as the record mode selector, but here -1 is passed on
                // to updateFlameoutWakeupMode unchecked.
                val requestMode = labVm.flameoutModeWakeupMap.keys.toTypedArray()
                    .let {
                        if (index in 0 until it.size) {
                            it.elementAt(index)
                        } else {
                            -1
                        }
                    }
                // The outcome comes back through labVm.state; for Done type 8001 a save tip is
                // shown only when AppConfig.normalRecordMode is 2.
                labVm.updateFlameoutWakeupMode(requestMode)
            }
        })
    }

    /**
     * Shows switchSix and binds it both ways: taps call toggleCdrEnable, and
     * cdrEnabledStateLiveData sets its checked state. Null values leave the switch as it is.
     */
    private fun initPanoCameraSwitch() {
        binding.switchSix.visibility = View.VISIBLE
        binding.switchSix.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, isChecked: Boolean) {
                labVm.toggleCdrEnable()
            }
        })

        labVm.cdrEnabledStateLiveData.observe(viewLifecycleOwner) {
            it?.let {
                binding.switchSix.setChecked(it)
            }
        }
    }

    private fun onChildDialogClick(v: View) {
        DeviceStorageSettingsDialog.show(childFragmentManager)
    }

    private fun onStorageSettingClick(v: View) {
        // Uses the activity's fragment manager, not the child one. The limit is multiplied by 1024
        // three times, so 2 becomes 2,147,483,648 bytes, and it is stored under the custom
        // max-storage index. Storing it changes CameraConfigLiveData, whose observer refreshes the
        // storage figures.
        UpdateLoopStorageDialog.show(requireActivity().supportFragmentManager) { limit ->
            CameraConfigLiveData.setStorageSize(CameraSettingConfig.MaxStorageSize.custom().index, limit * 1024 * 1024 * 1024L)
        }
    }

    private fun onRecordConfigClick(v: View) {
        LowPowerSettingsDialog.show(childFragmentManager)
    }

    private fun onNavigationClick(v: View) {
        navController.navigateUp()
    }

    private fun onAboutClick(v: View) {
        // Opens the about page in a web view activity, with a fixed Chinese title and the URL
        // supplied by configApi.
        NativeWebViewActivity.start(
            requireContext(),
            "关于实验室",
            ApiProvider.configApi.aboutLabUrl(),
            true
        )
    }

    private fun onPrimaryActionClick(v: View) {
        // Tap event 1 is recorded whatever happens next.
        Analytics.track(Analytics.Event.ButtonTapEvent(1))
        // When adb is connected the system adb settings screen opens; when it is false or null, a
        // new connection attempt starts.
        if (labVm.connectedStateLiveData.value == true) {
            openAdbSettings()
        } else {
            labVm.connectAdb()
        }
    }

    private fun onPanoramaRealtimeClick(v: View) {
        // Realtime panorama may be toggled on either sentry model, or when
        // vehicleStatusStateLiveData is true; null counts as false.
        val canUseBsd = (labVm.vehicleStatusStateLiveData.value == true)
        if (CameraIdResolver.isPrimarySentryModel() || CameraIdResolver.isSecondarySentryModel() || canUseBsd) {
            labVm.togglePanoRealtimeRecordSwitch()
        } else {
            Toaster.show(R.string.str_laboratory_compat_not_support_apa_model)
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
        Analytics.track(Analytics.Event.ButtonTapEvent(9))
        // Formatting starts only from the positive button; dismissing the dialog does nothing.
        // Progress and results come back through labVm.state.
        CommonAlertDialogFragment.Builder(requireActivity().supportFragmentManager)
            .setTitle(res = R.string.str_laboratory_sd_card_formatting)
            .setContent(res = R.string.str_laboratory_sd_card_formatting_tips)
            .setPositiveButton(res = R.string.str_confirm) {
                labVm.formatSdCard()
            }
            .show()
    }

    private fun observeViewModel() {
        // Each DialogState carries a number naming the operation: Done types map to toasts or
        // analytics, Error codes to toasts or the adb tips dialog, Progress shows the loading
        // dialog, and any other state hides it. Null values are skipped, and unlisted numbers do
        // nothing.
        labVm.state.observe(viewLifecycleOwner) { progress ->
            progress ?: return@observe
            when (progress) {
                is DialogState.Done -> {
                    when (progress.type) {
                        1003 -> {
                            Analytics.track(Analytics.Event.ButtonTapEvent(2))
                        }

                        3009 -> {
                            Toaster.show(R.string.str_laboratory_sd_card_update_storage_space_success)
                        }

                        6001 -> {
                            sharedVm.onStart()
                        }

                        8001 -> {
                            // The save tip appears only when the stored normal record mode is 2.
                            if (AppConfig.normalRecordMode == 2) {
                                Toaster.show(R.string.str_flameout_wakeup_mode_save_tips)
                            }
                        }

                        // 2003 becomes tap event 4, and 2004 becomes tap event 5.
                        2003, 2004 -> {
                            val type = if (progress.type == 2003) 4 else 5
                            Analytics.track(Analytics.Event.ButtonTapEvent(type))
                        }

                        // 4002 and 4003 also appear under Error, where they share one failure
                        // toast; under Done each has its own message.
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
                            // Code 1002 offers the adb settings screen through a tips dialog; if
                            // the user declines, nothing happens.
                            AdbTipsDialog.show(childFragmentManager) { confirmed ->
                                if (confirmed) {
                                    openAdbSettings()
                                }
                            }
                        }

                        1004 -> {
                            Analytics.track(Analytics.Event.ButtonTapEvent(3))
                        }

                        // Three codes share one message.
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
                            Toaster.show(R.string.str_laboratory_storage_need_stop_recording)
                        }

                        4002, 4003 -> {
                            Toaster.show(R.string.str_cdr_status_fail)
                        }
                    }
                }

                is DialogState.Progress -> {
                    // Type 3003 shows the formatting-success toast, and the loading dialog is
                    // still shown because DialogHelper.show runs for every Progress state.
                    if (progress.type == 3003) {
                        Toaster.show(R.string.str_laboratory_sd_card_formatting_success)
                    }
                    DialogHelper.show(requireContext())
                }

                else -> DialogHelper.hide()
            }
        }

        // textOne's activated look and text follow the adb connection; null leaves the earlier
        // display in place.
        labVm.connectedStateLiveData
            .observe(viewLifecycleOwner) { status ->
                status?.let {
                    val stringRes = if (it) {
                        R.string.str_laboratory_adb_authed
                    } else {
                        R.string.str_laboratory_adb_un_authed
                    }
                    binding.textOne.isActivated = it
                    binding.textOne.text = getString(stringRes)
                }
            }

        labVm.shutdownCompatToggleStateLiveData
            .observe(viewLifecycleOwner) { status ->
                status?.let {
                    binding.switchFive.setChecked(it)
                }
            }
        // When true, imageEnd is activated and the 360 status line is shown. INVISIBLE rather than
        // GONE keeps the line's layout space.
        labVm.vehicleStatusStateLiveData
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.imageEnd.isActivated = it
                    binding.textTwelve.visibility = if (it) View.VISIBLE else View.INVISIBLE
                }
            }

        // The default storage gets the internal-storage string. Any other storage gets "SD卡", its
        // list position, then "存储". The position is shown only when the list has more than two
        // entries: with three entries and the card at index 2 the label reads "SD卡2存储", and with
        // two entries "SD卡存储". Storage figures are then recomputed.
        labVm.sdCardInfoStateLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            val context = requireContext()
            val list = AndroidUtil.getStorageInfo(
                context
            )
            val isInternal = (it == SdCardInfo.getDefault())
            val lastIndex = list.lastIndex
            val position = list.indexOf(it)
            binding.textTwentyOne.text = if (isInternal) {
                getString(R.string.export_internal_storage_on)
            } else {
                "SD卡${if (lastIndex > 1) position.toString() else ""}存储"
            }
            updateStorageSpace()
        }

        labVm.cdrDisabledStateLiveData
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.switchAutoStart.setChecked(it)
                }
            }
        labVm.panoRealtimeStateLiveData
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.switchThree.setChecked(it)
                }
            }
        labVm.panoRecordStateLiveData
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.switchFour.setChecked(it)
                }
            }

        labVm.remoteMonitorStateLiveData
            .observe(viewLifecycleOwner) {
                it?.let {
                    binding.switchTwo.setChecked(it)
                }
            }

        // Any non-null config change recomputes the figures, since the loop space is read from
        // this config.
        CameraConfigLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            updateStorageSpace()
        }

        // Both panorama LiveData feed updateStatusText. Each passes only its own value; the
        // default parameter supplies the other one's current value.
        PanoramaRecordController.apply {
            recordStatus.observe(viewLifecycleOwner) {
                updateStatusText(recordState = it?.state)
            }

            cameraStatus
                .observe(viewLifecycleOwner) {
                    updateStatusText(cameraState = it)
                }
        }

        // A second observer on the same LiveData: both network and monitor lines show only while
        // it is true, and null or false removes them from layout.
        labVm.remoteMonitorStateLiveData.observe(viewLifecycleOwner) {
            binding.textFourteen.visibility = if (it == true) View.VISIBLE else View.GONE
            binding.textThirteen.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        RemoteMonitorStatus.observe(viewLifecycleOwner) {
            // 0 and 1 get their own labels; any other value, including null, gets the fallback
            // label.
            val rtcStatus = when (it) {
                0 -> "正在启动"
                1 -> "已启动"
                else -> "未启动"
            }
            binding.textFourteen.text = buildSpannedString {
                append("远程监控状态(")
                appendColorSpan(rtcStatus, ContextCompat.getColor(requireContext(), R.color.blue_28b))
                append(")")
            }
        }
        // Null is skipped, so the line keeps its last text until a real value arrives.
        RemoteMonitorStatus.networkConnected.observe(viewLifecycleOwner) {
            it ?: return@observe
            val netStatus = if (it) "已连接" else "未连接"
            binding.textThirteen.text = buildSpannedString {
                append("网络状态(")
                appendColorSpan(netStatus, ContextCompat.getColor(requireContext(), R.color.blue_28b))
                append(")")
            }
        }

        // -1 hides the sentry status line completely. Any other value shows it, with 0 and 1
        // getting their own labels and every other value the fallback.
        BydSentryStateLiveData.observe(viewLifecycleOwner) {
            binding.textSeventeen.visibility =
                if (it == -1) View.GONE else View.VISIBLE
            val btStatus = when (it) {
                0 -> "正在启动"
                1 -> "已就绪"
                else -> "未启动"
            }

            binding.textSeventeen.text = buildSpannedString {
                append("熄火哨兵状态(")
                appendColorSpan(btStatus, ContextCompat.getColor(requireContext(), R.color.blue_28b))
                append(")")
            }
        }

        val sentryRecord = labVm.shutdownCompatStateLiveData
        sentryRecord.observe(viewLifecycleOwner) {
            binding.switchOne.setChecked(it)
        }

        // The value is turned into an index of the map's keys, in the same order as setDataList
        // used. A value not among the keys gives -1 to setChecked.
        labVm.lowPowerThresholdStateLiveData
            .observe(viewLifecycleOwner) {
                if (it != null) {
                    val list = labVm.normalOptionMap.keys
                    val checked = list.indexOf(it)
                    binding.selectSecond.setChecked(checked)
                }
            }

        // Shown as a percentage; for example, 30 becomes "30%".
        labVm.normalRecordModeStateLiveData.observe(viewLifecycleOwner) { ratio ->
            if (ratio == null) return@observe
            val value = "$ratio%"
            binding.textNine.text = value
        }

        labVm.flameoutModeStateLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                val list = labVm.flameoutModeWakeupMap.keys
                val checked = list.indexOf(it)
                binding.selectFirst.setChecked(checked)
            }
        }
    }

    private fun openAdbSettings() {
        // Implicit intent for a platform-specific adb settings action; if no activity handles it,
        // startActivity throws and a toast is shown instead.
        val intent = Intent("android.byd.intent.action.ADB_SETTINGS")
        try {
            // On a new Intent the flags start at 0, so adding the constant sets only NEW_TASK.
            intent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (t: Throwable) {
            Toaster.show(R.string.str_laboratory_adb_setting_route_fail)
        }
    }

    private fun updateStorageSpace() {
        // Runs on IO because it reads file-system sizes and queries the database. It is bound to
        // the view lifecycle scope, so the job is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Stops early when detached, or when no SD card info or path is set; the old texts
            // then stay as they were.
            val context = this@LaboratoryHomeFragment.context ?: return@launch
            val sdcard = AppConfig.sdCardInfo ?: return@launch
            val sdcardPath = sdcard.path ?: return@launch
            val total = FileUtils.getTotalSize(sdcardPath)
            // Keeps back 10% of the total: available minus 0.1 × total, rounded up. With a total
            // of 64,000 and 20,000 available, the result is 13,600; it turns negative once
            // available falls below a tenth of the total.
            val itemBack =
                ceil(FileUtils.getAvailableSize(sdcardPath) - total * 0.1).roundToLong()

            // The root used for the session count is the app work directory for the default
            // storage, otherwise the card path.
            val internalRoot = if (AppConfig.sdCardInfo == SdCardInfo.getDefault()) {
                FileUtils.getWorkDir()
            } else {
                sdcardPath
            }

            val used = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, internalRoot)
            // Loop space is 0 when there is no config or no max size.
            val loopSpace = CameraConfigLiveData.value?.maxStorageSize?.size ?: 0L
            // Free space is the spare space above the reserve plus used. With 13,600 spare and
            // 5,000 used this gives 18,600; with a negative spare it is just 5,000.
            val free = if (itemBack > 0) {
                itemBack + used
            } else {
                used
            }

            val textColor = ContextCompat.getColor(context, R.color.blue_28b)

            // Views are written only on the main thread. Each size is formatted, its spaces are
            // removed, and it is coloured.
            withContext(Dispatchers.Main) {
                binding.textFive.text = buildSpannedString {
                    append("总容量：")
                    appendColorSpan(FileUtils.formatFileSize(total).replace(" ", ""), textColor, false)
                }
                binding.textFour.text = buildSpannedString {
                    append("可用容量：")
                    appendColorSpan(FileUtils.formatFileSize(free).replace(" ", ""), textColor, false)
                }
                binding.textTwentyFive.text = buildSpannedString {
                    append("已用容量：")
                    appendColorSpan(FileUtils.formatFileSize(used).replace(" ", ""), textColor, false)
                }
                binding.textSix.text = buildSpannedString {
                    append("滚动循环空间：")
                    appendColorSpan(FileUtils.formatFileSize(loopSpace).replace(" ", ""), textColor, false)
                }
            }
        }
    }

    /**
     * Turns a pair of camera and record states into the 360 status line. It returns when both are
     * null. Pairs not listed below, such as camera 1 with record 5, or camera 2, leave the text as
     * it was.
     */
    private fun updateStatusText(
        cameraState: Int? = PanoramaRecordController.cameraStatus.value,
        recordState: Int? = PanoramaRecordController.recordStatus.value?.state
    ) {
        if (cameraState == null && recordState == null) return
        when {

            // Camera state 0 means idle, whatever the record state.
            cameraState == 0 -> {
                binding.textTwelve.text = buildSpannedString {
                    append("360状态：")
                    appendColorSpan(
                        getString(R.string.str_panorama_status_idle),
                        ContextCompat.getColor(requireContext(), R.color.blue_28b)
                    )
                }
            }

            // Camera 1 with record 0 or 4 shows the starting label.
            cameraState == 1 && (recordState == 0 || recordState == 4) -> {
                binding.textTwelve.text = buildSpannedString {
                    append("360状态：")
                    appendColorSpan(
                        getString(R.string.str_panorama_status_starting),
                        ContextCompat.getColor(requireContext(), R.color.blue_28b)
                    )

                }
            }

            // Camera 1 with record 1, 2 or 3 shows the recording label.
            cameraState == 1 && (recordState == 2 || recordState == 1 || recordState == 3) -> {
                binding.textTwelve.text = buildSpannedString {
                    append("360状态：")
                    appendColorSpan(
                        getString(R.string.str_panorama_status_recording),
                        ContextCompat.getColor(requireContext(), R.color.blue_28b)
                    )

                }
            }

            // Camera -3 shows a failure label followed by a retry span that calls startRecord. The
            // tap only works because initViews set LinkMovementMethod on textTwelve.
            cameraState == -3 -> {
                val iconColor = ContextCompat.getColor(requireContext(), R.color.blue_28b)
                val clickColor = ContextCompat.getColor(requireContext(), R.color.blue600)
                binding.textTwelve.text = buildSpannedString {
                    append("360状态：")
                    appendColorSpan(
                        "启动失败\t",
                        iconColor
                    )
                    appendClickableSpan(
                        "重试",
                        clickColor,
                        onClick = { PanoramaRecordController.startRecord() }
                    )
                }
            }


        }

    }
}
