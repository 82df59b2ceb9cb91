/*
 * Shows a slider dialog for choosing the reserved storage size in GB and saves the choice through
 * DeviceStorageViewModel. onViewCreated derives the slider range from free space plus current
 * usage and places the thumb on the stored value. Confirm converts the value back to bytes, stores
 * it, and posts an empty fragment result, which show() turns into the optional callback.
 */
package app.loop.storage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.SliderBinding2
import app.dialog5.BaseDialogFragment
import app.media.FileUtils
import com.pelreza.escort_auto.R
import com.google.android.material.slider.Slider
import device2.SdCardInfo
import kotlin.math.roundToLong

/**
 * 哨兵空间设置对话框
 *
 */
class DeviceReservedStorageDialog : BaseDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws if it is used
     * outside that window.
     */
    private var binding: SliderBinding2? = null
    private val requireBinding: SliderBinding2 get() = binding!!

    /**
     * Scoped to the parent fragment when there is one, so the dialog reads and writes the same
     * view model instance as the screen that hosts it.
     */
    private val viewModel: DeviceStorageViewModel by viewModels({
        parentFragment ?: this
    })

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SliderBinding2.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val defaultStorage = SdCardInfo.getDefault()
        // The upper bound in bytes is free space plus both usage figures minus 2147483648. For
        // example, 10 GB free with 3 GB and 1 GB used gives 12 GB, so the slider spans 4 to 12.
        val max = FileUtils.getAvailableSize(defaultStorage.path) +
                (viewModel.getStorageUsage(defaultStorage, true) +
                        viewModel.getStorageUsage(defaultStorage, false)) -
                2147483648L
        viewModel.getSentryMaxStorageLiveData().value!!.let { storage ->
            requireBinding.slider.setSliderRange(
                4294967296L.bytesToUnits().roundToLong().toFloat(),
                max.bytesToUnits().roundToLong().toFloat()
            )
            // A stored value outside the range, such as one above a max that has since shrunk,
            // falls back to the minimum of 4.
            if (storage in 4294967296L..max)
                requireBinding.slider.setSliderRange(value = storage.bytesToUnits().roundToLong().toFloat())
            else // 重新设定值为最小值
                requireBinding.slider.setSliderRange(value = 4294967296L.bytesToUnits().roundToLong().toFloat())
        }
        requireBinding.hintText.text =
            getString(R.string.sentry_max_storage, requireBinding.slider.value.roundToLong())
        requireBinding.slider.addOnChangeListener(::onSliderChanged)
        requireBinding.titleText.setOnClickListener(::onCancelClicked)
        requireBinding.valueText.setOnClickListener(::onConfirmClicked)
    }

    /**
     * Ignores its parameters and rereads the slider, showing its value rounded to a whole number.
     */
    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        requireBinding.hintText.text =
            getString(R.string.sentry_max_storage, requireBinding.slider.value.roundToLong())
    }

    private fun onCancelClicked(v: View) = dismiss()

    private fun onConfirmClicked(v: View) {
        // The slider value is in GB, so multiplying by 1073741824 gives bytes; 6.0 becomes
        // 6442450944.
        viewModel.updateReservedStorageSize((requireBinding.slider.value * 1073741824L).roundToLong())
        // The bundle is empty because only the arrival of the result matters: it triggers the
        // callback passed to show(). Cancel posts nothing, so the callback does not run.
        setFragmentResult(
            requestKey = REQUEST_KEY,
            result = bundleOf()
        )
        dismiss()
    }

    /**
     * 修改 slider 的上下限/当前值
     * @param from 最低值, 若值为null则不设定, 否则仅当不小于0时才设定
     * @param to 最高值, 若值为null则不设定, 否则仅当大于当前最低值时才设定
     * @param value 当前值, 若值为null则不设定, 否则仅当位于上下限之间时才设定
     */
    private fun Slider.setSliderRange(from: Float? = null, to: Float? = null, value: Float? = null) {
        from?.let { if (it >= 0.0f) valueFrom = it } // 先设置最小值, 再设置最大值
        // valueFrom is set first, so this check compares against the new minimum; a max that is
        // not above it leaves valueTo unchanged.
        to?.let { if (it > valueFrom) valueTo = it }
        value?.let { if (it in valueFrom..valueTo) this.value = it }
    }

    /**
     * 二进制字节转换为 UI 显示单位. B -> GB
     */
    private fun Long.bytesToUnits(): Float = this / 1024.0f / 1024.0f / 1024.0f

    companion object {

        private const val REQUEST_KEY = "key_request"

        fun show(fm: FragmentManager, callback: (() -> Unit)? = null) {
            // Removes any dialog already shown under the same tag in the same transaction that
            // adds the new one, so a repeated call replaces the dialog rather than stacking it.
            fm.beginTransaction().let { f ->
                (fm.findFragmentByTag("DeviceReservedStorageDialog") as? DeviceReservedStorageDialog)?.let { f.remove(it) }
                DeviceReservedStorageDialog().apply {
                    show(f, "DeviceReservedStorageDialog")
                    setFragmentResultListener(REQUEST_KEY) { _, _ -> callback?.invoke() }
                }
            }
        }

    }

}
