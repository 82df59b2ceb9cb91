/*
 * A dialog fragment that shows storage for normal recordings and for sentry recordings: total,
 * available and used space, and where each is stored. It also lets the user change either
 * location, the loop and capacity settings, or clear either storage. Clicks open child dialogs or
 * a confirm dialog, and those push changes into the view model. Observers of the view model's
 * LiveData then redraw the UI, and a separate state stream drives a loading indicator and result
 * toasts. The binding exists only between onCreateView and onDestroyView, so every binding!!
 * access must stay inside that window.
 */
package app.loop.storage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.binding.RecordSettingsBinding3
import app.dialog5.BaseDialogFragment
import app.dialog5.CommonAlertDialogFragment
import app.dialog5.DialogState
import loading.DialogHelper
import app.media.FileUtils
import spans.appendColorSpan
import app.toast.ToastManager
import colors.ColorHelper
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.main.service.laboratory.StoragePathDialog
import device2.AndroidUtil
import device2.SdCardInfo

/**
 *@Describe 设备存储设置对话框
 */
class DeviceStorageSettingsDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; any binding!! call outside that span
     * throws.
     */
    private var binding: RecordSettingsBinding3? = null
    /**
     * viewModels() scopes the view model to this fragment, so its LiveData values outlive view
     * recreation within it.
     */
    private val viewModel : DeviceStorageViewModel by viewModels()

    init {
        // 设置自定义尺寸
        setLandscapeWidthRatio(0.88f)
        // Sizes are ratios of the screen; no portrait height ratio is set here.
        setLandscapeHeightRatio(0.75f)
        setPortraitWidthRatio(0.93f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container; the root becomes the fragment's view.
        binding = RecordSettingsBinding3.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after super releases the views; the observers are tied to
        // viewLifecycleOwner, so they stop before this point.
        binding= null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound before observers start; both depend on the binding created in
        // onCreateView.
        bindClickListeners()
        observeViewModel()
    }

    /**
     * 观察ViewModel数据和状态变化
     */
    private fun observeViewModel() {
        // 观察操作状态
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe
            // 统一处理进度状态
            if (state.isProgress) {
                // The loading indicator is toggled for every non-null state before the
                // type-specific handling, so a Done or Error that is not in progress also hides
                // it.
                showLoading()
            } else {
                hideLoading()
            }
            when (state) {
                // 统一处理Done和Error状态
                is DialogState.Done -> {
                    // Only types 1002, 1007, 2004 and 2007 react; any other Done type only affects
                    // the loading indicator.
                    when (state.type) {
                        1002 -> {
                            // 按路径重新获取普通存储信息
                            val normalStorage = viewModel.getNormalStorageInfoLiveData().value
                            // Re-reads the storage list and matches by path to get fresh sizes for
                            // the normal storage; if no entry matches, nothing is updated but the
                            // success toast still shows.
                            AndroidUtil.getStorageInfo(requireContext())
                                .firstOrNull { it.path == normalStorage?.path }
                                ?.let { viewModel.updateNormalStorageInfo(it) }
                            ToastManager.show("释放成功")
                        }
                        1007 -> {
                            // 按路径重新获取哨兵存储信息
                            val sentryStorage = viewModel.getSentryStorageInfoLiveData().value
                            // Same refresh as for the normal storage, applied to the sentry
                            // storage info.
                            AndroidUtil.getStorageInfo(requireContext())
                                .firstOrNull { it.path == sentryStorage?.path }
                                ?.let { viewModel.updateSentryStorageInfo(it) }
                            ToastManager.show("释放成功")
                        }
                        // Both codes show the format-success toast without refreshing any storage
                        // info.
                        2004, 2007->{
                            ToastManager.show(R.string.str_laboratory_sd_card_formatting_success)
                        }
                    }
                }
                is DialogState.Error -> {
                    // Code 1003 shows a fixed failure toast; 2003 and 2006 show the cause's
                    // message only when one exists; other codes stay silent.
                    when (state.code){
                        1003->{
                            ToastManager.show("释放失败")
                        }
                        2003, 2006-> state.cause?.message?.let { ToastManager.show(it) }
                    }
                }
                else -> {}
            }
        }

        // 观察卡状态变化
        viewModel.getNormalStorageSettingLiveData().observe(viewLifecycleOwner) { config ->
            config?.let {
                // 卡状态变化时，重新更新UI
                viewModel.getNormalStorageInfoLiveData().value?.let { updateNormalStorageUi(it)  }
                // A settings change re-renders both sections from the current info values, not
                // from config.
                viewModel.getSentryStorageInfoLiveData().value?.let { updateSentryStorageUi(it)  }
                // Capacity for the normal side is taken from the setting with false passed to
                // getMaxStorageBytes.
                binding!!.valueText2.text = FileUtils.formatFileSize(it.getMaxStorageBytes(false))
            }
        }

        // 观察普通存储信息
        viewModel.getNormalStorageInfoLiveData().observe(viewLifecycleOwner) { info ->
            viewModel.getNormalStorageInfoLiveData().value?.let { updateNormalStorageUi(it)  }
            // The emitted value is ignored; both current values are read, so a change on either
            // side redraws both sections.
            viewModel.getSentryStorageInfoLiveData().value?.let { updateSentryStorageUi(it)  }
        }

        // 观察哨兵存储信息
        viewModel.getSentryStorageInfoLiveData().observe(viewLifecycleOwner) { info ->
            viewModel.getNormalStorageInfoLiveData().value?.let { updateNormalStorageUi(it)  }
            viewModel.getSentryStorageInfoLiveData().value?.let { updateSentryStorageUi(it)  }
        }

        // 观察普通存储最大空间
        viewModel.getNormalMaxStorageLiveData().observe(viewLifecycleOwner) { maxBytes ->
            maxBytes?.let {
                viewModel.getNormalStorageInfoLiveData().value?.let { updateNormalStorageUi(it)  }
                viewModel.getSentryStorageInfoLiveData().value?.let { updateSentryStorageUi(it)  }
                // A new normal maximum redraws both sections and writes the formatted size into
                // valueText1.
                binding!!.valueText1.text = FileUtils.formatFileSize(it)
            }
        }

        // 观察哨兵存储最大空间
        viewModel.getSentryMaxStorageLiveData().observe(viewLifecycleOwner) { maxBytes ->
            maxBytes?.let {
                // Only this label changes; the storage sections are not redrawn for a sentry
                // maximum change.
                binding!!.valueText7.text = FileUtils.formatFileSize(it)
            }
        }
    }
    /**
     * 显示loading状态
     */
    private fun showLoading(){
        DialogHelper.show(requireContext())
    }

    /**
     * 隐藏loading状态
     */
    private fun hideLoading(){
        DialogHelper.hide()
    }

    /**
     * 更新普通存储卡UI（空间信息和存储路径）
     */
    fun updateNormalStorageUi(normalStorage: SdCardInfo) {
        // 1. 更新存储空间信息
        val totalSize = viewModel.getTotalStorageSize(normalStorage)
        // Available space comes from getStorageUsageNormalTotal; used space passes false here and
        // true in the sentry version.
        val availableSize = viewModel.getStorageUsageNormalTotal(normalStorage)
        val usedSize = viewModel.getStorageUsage(normalStorage, false)

        // 获取蓝色颜色
        val blueColor = ColorHelper.getColor(requireContext(), R.color.blue_276BFF)

        // 普通存储卡信息（带颜色格式）
        binding!!.valueText9.text = buildSpannedString {
            append("总容量：")
            // Spaces are stripped from the formatted size, so a value such as "1.5 GB" shows as
            // "1.5GB".
            appendColorSpan(FileUtils.formatFileSize(totalSize).replace(" ", ""), blueColor, false)
            append("\t\t可用容量：")
            appendColorSpan(FileUtils.formatFileSize(availableSize).replace(" ", ""), blueColor, false)
            append("\t\t已用容量（记录仪）：")
            appendColorSpan(FileUtils.formatFileSize(usedSize).replace(" ", ""), blueColor, false)
        }

        // 2. 更新存储路径显示
        val context = requireContext()
        val results: List<SdCardInfo> = AndroidUtil.getStorageInfo(context)
        val isInternalRootPath = normalStorage.path == SdCardInfo.getDefault().path
        // The count is one less than the list size. With 3 entries the count is 2, so the label
        // carries the index (index 2 gives "SD卡2存储"). With 2 entries the count is 1 and the label
        // is just "SD卡存储".
        val sdcardCount = results.size - 1
        // indexOf relies on SdCardInfo equality against the freshly read list.
        val sdcardOrder = results.indexOf(normalStorage)
        val pathDisplayText = if (isInternalRootPath) {
            context.getString(R.string.export_internal_storage_on)
        } else {
            "SD卡" + (if (sdcardCount > 1) sdcardOrder else "") + "存储"
        }
        // 更新普通存储路径显示
        binding!!.valueText6.text = pathDisplayText

        // The reset entry for the normal side is hidden whenever its path equals the default path.
        binding!!.mainTitle1.visibility = if (normalStorage.path == SdCardInfo.getDefault().path) View.GONE else View.VISIBLE
    }

    /**
     * 更新哨兵存储卡UI（空间信息和存储路径）
     */
    fun updateSentryStorageUi(sentryStorage: SdCardInfo) {
        // 1. 更新存储空间信息
        val totalSize = viewModel.getTotalStorageSize(sentryStorage)
        val availableSize = viewModel.getStorageUsageNormalTotal(sentryStorage)
        // Passing true selects the sentry figure for used space.
        val usedSize = viewModel.getStorageUsage(sentryStorage, true)

        // 获取蓝色颜色
        val blueColor = ColorHelper.getColor(requireContext(), R.color.blue_276BFF)

        // 哨兵存储卡信息（带颜色格式）
        binding!!.valueText10.text = buildSpannedString {
            append("总容量：")
            appendColorSpan(FileUtils.formatFileSize(totalSize).replace(" ", ""), blueColor, false)
            append("\t\t可用容量：")
            appendColorSpan(FileUtils.formatFileSize(availableSize).replace(" ", ""), blueColor, false)
            append("\t\t已用容量（哨兵）：")
            appendColorSpan(FileUtils.formatFileSize(usedSize).replace(" ", ""), blueColor, false)
        }

        // 2. 更新存储路径显示
        val context = requireContext()
        val results: List<SdCardInfo> = AndroidUtil.getStorageInfo(context)
        val isInternalRootPath = sentryStorage.path == SdCardInfo.getDefault().path
        val sdcardCount = results.size - 1
        val sdcardIndex = results.indexOf(sentryStorage)

        val pathDisplayText = if (isInternalRootPath) {
            context.getString(R.string.export_internal_storage_on)
        } else {
            // Same naming rule as the normal side: the index is added only when the count exceeds
            // 1.
            buildString {
                append("SD卡")
                if (sdcardCount > 1) {
                    append(sdcardIndex)
                }
                append("存储")
            }
        }

        // 直接更新哨兵存储路径显示
        binding!!.valueText8.text = pathDisplayText
        // The sentry reset entry follows the same default-path rule as mainTitle1.
        binding!!.subtitle1.visibility = if (sentryStorage.path == SdCardInfo.getDefault().path) View.GONE else View.VISIBLE
    }

    /** 绑定所有点击事件 */
    private fun bindClickListeners() {
        // icon1 closes the dialog without saving anything itself.
        binding!!.icon1.setOnClickListener { onCancelClick(it) }
        // mainTitle1 and subtitle1 act as reset buttons; their visibility is set by the update
        // methods.
        binding!!.mainTitle1.setOnClickListener { onResetNormalClick(it) }
        binding!!.subtitle1.setOnClickListener { onResetSentryClick(it) }
        bindNormalStorageButtons()
        bindSentryStorageButtons()
        bindCapacityButtons()
    }

    /** 绑定普通存储区域按钮 */
    private fun DeviceStorageSettingsDialog.bindNormalStorageButtons() {
        // 存储位置按钮组
        val storageLocationClick = { onNormalSelectClick(this) }
        // The text and the icon share one handler. Inside this extension, this is the dialog,
        // which is passed through to the handler.
        binding!!.valueText6.setOnClickListener { storageLocationClick() }
        binding!!.icon4.setOnClickListener { storageLocationClick() }

        // 循环录制按钮组
        val recordButtonClick = {
            onNormalActionClick(this)
        }
        binding!!.valueText1.setOnClickListener { recordButtonClick() }
        binding!!.icon2.setOnClickListener { recordButtonClick() }
    }

    /** 处理普通存储区域选择点击 */
    private fun onNormalSelectClick(it: DeviceStorageSettingsDialog) {
        // The picker runs in childFragmentManager. Its result goes into the view model, whose info
        // observer redraws both sections.
        StoragePathDialog.show(it.childFragmentManager) { normalStorageInfo->
            viewModel.updateNormalStorageInfo(normalStorageInfo)
        }
    }

    /** 处理普通存储区域循环录制点击 */
    private fun onNormalActionClick(it: DeviceStorageSettingsDialog) {
        // isSameStorage chooses between the two loop dialogs; the normal side passes 1, the sentry
        // side 6.
        if (viewModel.isSameStorage()){
            LoopSameStorageSettingsDialog.show(it.childFragmentManager, 1)
        }else{
            LoopStorageSettingsDialog.show(it.childFragmentManager, 1)
        }
    }

    /** 绑定容量区域按钮 */
    private fun DeviceStorageSettingsDialog.bindCapacityButtons() {
        val capacityMenuClick = { onCapacityClick(this) }
        binding!!.valueText7.setOnClickListener { capacityMenuClick() }
        binding!!.icon5.setOnClickListener { capacityMenuClick() }
    }
    /** 处理容量区域点击 */
    private fun onCapacityClick(it: DeviceStorageSettingsDialog) {
        // The reserved-capacity dialog is shown as a child; valueText7 is refreshed through the
        // sentry max observer.
        DeviceReservedStorageDialog.show(it.childFragmentManager)
    }
    /** 绑定哨兵存储区域按钮 */
    private fun DeviceStorageSettingsDialog.bindSentryStorageButtons() {
        // 存储位置按钮组
        val sentryLocationClick = { onSentrySelectClick(this) }
        binding!!.valueText8.setOnClickListener { sentryLocationClick() }
        binding!!.icon6.setOnClickListener { sentryLocationClick() }
        // 循环录制按钮组
        val sentryRecordClick = { onSentryActionClick(this) }
        binding!!.valueText2.setOnClickListener { sentryRecordClick() }
        binding!!.icon3.setOnClickListener { sentryRecordClick() }

    }
    /** 处理哨兵存储区域选择点击 */
    private fun onSentrySelectClick(it: DeviceStorageSettingsDialog) {
        // The sentry choice goes through the same picker but updates the sentry info.
        StoragePathDialog.show(it.childFragmentManager) { sentryStorageInfo->
            viewModel.updateSentryStorageInfo(sentryStorageInfo)
        }
    }
    /** 处理哨兵存储区域循环录制点击 */
    private fun onSentryActionClick(it: DeviceStorageSettingsDialog) {
        if (viewModel.isSameStorage()){
            LoopSameStorageSettingsDialog.show(it.childFragmentManager, 6)
        }else{
            LoopStorageSettingsDialog.show(it.childFragmentManager, 6)
        }
    }
    /** 处理取消按钮点击 */
    private fun onCancelClick(view: View) {
        dismiss()
    }
    /** 处理重置普通存储区域点击 */
    private fun onResetNormalClick(view: View) {
        // The confirm dialog uses the activity's fragment manager, so it is not a child of this
        // dialog.
        CommonAlertDialogFragment.Builder(requireActivity().supportFragmentManager)
            .setTitle(res = R.string.str_clear_all_data)
            .setNegativeButton(res = R.string.str_cancel)
            .setPositiveButton(res = R.string.str_confirm) {
                // false clears the normal side and true the sentry side; the outcome comes back
                // through the state observer.
                viewModel.formatSDCard(false)
            }
            .show()
    }
    /** 处理重置哨兵存储区域点击 */
    private fun onResetSentryClick(view: View) {
        CommonAlertDialogFragment.Builder(requireActivity().supportFragmentManager)
            .setTitle(res = R.string.str_clear_all_data)
            .setNegativeButton(res = R.string.str_cancel)
            .setPositiveButton(res = R.string.str_confirm) {
                viewModel.formatSDCard(true)
            }
            .show()

    }
    companion object {
        /**
         * 显示设备存储设置对话框
         */
        fun show(fm: FragmentManager) {
            // Any instance with the same tag is removed in the same transaction that adds the new
            // one, so this path never leaves two copies.
            val transaction = fm.beginTransaction()
            val prev =
                fm.findFragmentByTag("DeviceStorageSettingsDialog") as? DeviceStorageSettingsDialog
            if (prev != null) transaction.remove(prev)

            DeviceStorageSettingsDialog().show(
                transaction,
                "DeviceStorageSettingsDialog"
            )
        }
    }
}
