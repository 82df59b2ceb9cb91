/*
 * Shows a dialog with two sliders that set the storage limits, in whole GB, for two kinds of
 * recordings sharing one storage card. It reads the card's current record and limits from a
 * DeviceStorageViewModel shared with the parent fragment. It sizes both sliders from the available
 * space and keeps their sum from going past it. On confirm, it either saves the new limits at once
 * or, if a limit would fall below what is already used, asks for confirmation and asks the
 * ViewModel to free space. The limits are saved only once the ViewModel's state reports success.
 */
package app.loop.storage

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.CreationExtras
import com.pelreza.escort_auto.R
import app.binding.SliderSettingsBinding
import app.dialog5.BaseDialogFragment
import app.dialog5.DialogState
import app.media.FileUtils
import app.toast.ToastManager
import colors.ColorHelper
import com.google.android.material.slider.Slider
import device2.SdCardInfo
import kotlin.math.roundToLong
import loading.DialogHelper
import spans.appendColorSpan

class LoopSameStorageSettingsDialog : BaseDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: SliderSettingsBinding? = null

    // 目标 Owner：优先使用父 Fragment，否则使用自身
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Resolving to the parent fragment lets this dialog share the parent's ViewModel instance,
        // so storage LiveData the parent already loaded is visible here.
        parentFragment ?: this
    }

    // 从目标 Owner 获取 ViewModel
    private val viewModel: DeviceStorageViewModel by createViewModelLazy(
        viewModelClass = DeviceStorageViewModel::class,
        // 提供 ViewModelStore (目标 Owner 的 store)
        storeProducer = { ownerLazy.value.viewModelStore },
        // 提供 CreationExtras
        extrasProducer = {
            (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        // 提供 Factory
        factoryProducer = {
            (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    /**
     * Read lazily on first access, which is in onViewCreated. A missing argument or a stored -1
     * both fall to -1 and throw, so show() must always pass a value.
     */
    private val mediaType: Int by lazy {
        (arguments?.getInt("key.extra", -1) ?: -1)
            .takeIf { it != -1 }
            ?: throw IllegalArgumentException("mediaType is invalid")
    }

    /**
     * Runs at construction, before any view exists. The dialog is sized by ratio in landscape and
     * not cancelable.
     */
    init {
        setLandscapeWidthRatio(0.34f)
        setLandscapeHeightRatio(0.68f)
        setCancelable2(false)
    }

    /**
     * Throws if touched outside the view lifecycle, for example from a callback arriving after
     * onDestroyView.
     */
    private val mBinding get() = _binding!!

    /**
     * True only when mediaType equals 6. It selects which storage LiveData supplies currentRecord.
     */
    private val isSentryMode: Boolean
        get() = mediaType == 6

    /**
     * Null until the chosen LiveData has emitted a value.
     */
    private val currentRecord: SdCardInfo?
        get() = (if (isSentryMode) {
            viewModel.getSentryStorageInfoLiveData()
        } else {
            viewModel.getNormalStorageInfoLiveData()
        }).value

    /**
     * Uses binary units: 34359738368 bytes gives 32.0.
     */
    private fun bytesToGb(bytes: Long): Float {
        return bytes / (1024f * 1024 * 1024)
    }

    /**
     * Each argument is applied only if valid. from is applied only when it is not negative. to is
     * applied only when it exceeds the current valueFrom. value is applied only when it falls
     * inside the resulting range, so an out-of-range value silently leaves the old value.
     * Arguments left null are untouched.
     */
    private fun applyRange(slider: Slider, from: Float? = null, to: Float? = null, value: Float? = null) {
        from?.takeIf { it >= 0f }?.let { slider.valueFrom = it }
        to?.takeIf { it > slider.valueFrom }?.let { slider.valueTo = it }

        value?.takeIf { it <= slider.valueTo && it >= slider.valueFrom }?.let { slider.value = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SliderSettingsBinding.inflate(inflater)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a record the dialog still shows, but no text, ranges or listeners are set.
        val record = currentRecord ?: return

        // Posted so textEind has been laid out and has a real width before textEinr copies it.
        mBinding.textEind.post {
            mBinding.textEinr.width = mBinding.textEind.width
        }

        val cardTotalSize = FileUtils.getTotalSize(record.path)
        val usedCarRecorderStorage = viewModel.getStorageUsage(record, false)
        val usedSentryStorage = viewModel.getStorageUsage(record, true)
        val availableSize = viewModel.getStorageUsageNormalTotal(record)
        // A missing limit becomes 0, which applyRange then rejects as a slider value.
        val normalMaxStorage = viewModel.getNormalMaxStorageLiveData().value ?: 0L

        // 总SD卡存储空间
        val cardTotalSizeInGb = bytesToGb(cardTotalSize)
        // 最大可用存储空间
        val availableSizeInGb = bytesToGb(availableSize)

        // 设置可录制空间
        mBinding.textOsd.text = getString(R.string.loop_same_storage_settings_from_cap,
            cardTotalSizeInGb, availableSizeInGb)

        mBinding.textOsr.text = SpannedString(
            SpannableStringBuilder().apply {
                val color = ColorHelper.getColor(requireContext(), R.color.c_44_tertiary)
                append("已用容量（记录仪）：")
                appendColorSpan(FileUtils.formatFileSize(usedCarRecorderStorage), color)
                append("，已用容量（哨兵）：")
                appendColorSpan(FileUtils.formatFileSize(usedSentryStorage), color)
            }
        )

        // Both sliders share the same range, 1 up to the available space rounded to whole GB. For
        // example, 59.6 GB gives 60. A saved limit of 20 GB starts the slider at 20.
        applyRange(mBinding.startSeekBar, 1f, availableSizeInGb.roundToLong().toFloat(),
            bytesToGb(normalMaxStorage).roundToLong().toFloat())

        val availableSentrySizeInGb = bytesToGb(viewModel.getSentryMaxStorageLiveData().value ?: 0L).roundToLong().toFloat()

        applyRange(mBinding.endSeekBar, 1f, availableSizeInGb.roundToLong().toFloat(),
            availableSentrySizeInGb)

        mBinding.textVie.text =
            getString(R.string.loop_same_storage_settings_sub, mBinding.startSeekBar.value.toInt())
        mBinding.textViid.text =
            getString(R.string.loop_same_storage_settings_sub, mBinding.endSeekBar.value.toInt())

        // Setting a slider's value in code also fires this listener with fromUser false. The early
        // return lets such calls refresh the labels without re-running the balancing below.
        val listener = Slider.OnChangeListener { slider, value, fromUser ->
            mBinding.textVie.text =
                getString(R.string.loop_same_storage_settings_sub, mBinding.startSeekBar.value.toInt())
            mBinding.textViid.text =
                getString(R.string.loop_same_storage_settings_sub, mBinding.endSeekBar.value.toInt())
            if (!fromUser) {
                return@OnChangeListener
            }

            // Keeps start plus end within the available GB. For example, with 64 available,
            // dragging start to 50 while end is at 20 gives 70, which is over 64, so end is set to
            // 14. The result never goes below 1.
            val targetRange = availableSizeInGb.roundToLong().toFloat()
            if (mBinding.startSeekBar.value + mBinding.endSeekBar.value > targetRange) {
                if (slider == mBinding.startSeekBar) {
                    applyRange(mBinding.endSeekBar, value = (targetRange - value).coerceAtLeast(1f))
                } else {
                    applyRange(mBinding.startSeekBar, value = (targetRange - value).coerceAtLeast(1f))
                }
            }

            // When the dragged slider reaches its top, it is pulled back to valueTo minus
            // valueFrom. For example, 60 minus 1 gives 59.
            if (slider.value >= slider.valueTo) {
                applyRange(slider, value = slider.valueTo - slider.valueFrom)
            }
        }

        mBinding.startSeekBar.addOnChangeListener(listener)
        mBinding.endSeekBar.addOnChangeListener(listener)

        mBinding.alertTypeTagText.setOnClickListener {
            // Compares the whole-GB slider values with the fractional GB already used for each
            // kind.
            if (mBinding.startSeekBar.value < bytesToGb(usedCarRecorderStorage) ||
                mBinding.endSeekBar.value < bytesToGb(usedSentryStorage)
            ) {
                // 新上限低于已用容量，需确认释放
                DeviceStorageLoopConfirmDialog.show(childFragmentManager) { confirmed ->
                    if (confirmed) {
                        // Int times Long is computed as Long, so large GB counts do not overflow.
                        // The limits themselves are saved later, in the Done branch of the state
                        // observer.
                        viewModel.freeLoopStorage(
                            mBinding.startSeekBar.value.toInt() * (1024L * 1024 * 1024),
                            mBinding.endSeekBar.value.toInt() * (1024L * 1024 * 1024)
                        )
                    }
                }
            } else {
                // Start is stored in bytes, while end is passed as a whole-GB Int.
                viewModel.updateNormalMaxStorage(
                    mBinding.startSeekBar.value.times(1024L * 1024 * 1024).roundToLong()
                )
                viewModel.updateSentryMaxStorage(mBinding.endSeekBar.value.toInt())
                dismiss()
            }
        }

        mBinding.alertTitleText.setOnClickListener {
            dismiss()
        }

        // Each non-null state toggles the shared progress dialog according to isProgress, before
        // its type is checked.
        viewModel.state.observe(viewLifecycleOwner, object : Observer<DialogState?> {
            override fun onChanged(state: DialogState?) {
                state ?: return

                if (state.isProgress) {
                    DialogHelper.show(requireContext())
                } else {
                    DialogHelper.dismiss()
                }
                when (state) {
                    is DialogState.Error -> {
                        // Only this error code shows a toast. Other errors just hide the progress
                        // dialog.
                        if (state.code == 1006) {
                            ToastManager.show("释放失败")
                        }
                    }

                    is DialogState.Done -> {
                        // Saves the limits the user chose only after the free request finishes
                        // with this type, then closes the dialog.
                        if (state.type == 1005) {
                            viewModel.updateNormalMaxStorage(
                                mBinding.startSeekBar.value.toInt() * (1024L * 1024 * 1024)
                            )
                            viewModel.updateSentryMaxStorage(mBinding.endSeekBar.value.toInt())
                            ToastManager.show("释放成功")
                            dismiss()
                        }
                    }
                    else -> {/* do nothing*/
                    }
                }
            }
        })
    }

    companion object Launcher {

        /**
         * The old dialog with the same tag is removed in the same transaction that shows the new
         * one, so only one instance exists under that tag.
         */
        fun show(fm: FragmentManager, mediaType: Int) {
            val ft = fm.beginTransaction()
            val tag = "LoopSameStorageSettingsDialog"
            val prev = fm.findFragmentByTag(tag)
            if (prev is LoopSameStorageSettingsDialog) {
                ft.remove(prev)
            }
            LoopSameStorageSettingsDialog().apply {
                arguments = Bundle().apply {
                    putInt("key.extra", mediaType)
                }
            }.show(ft, tag)
        }
    }
}
