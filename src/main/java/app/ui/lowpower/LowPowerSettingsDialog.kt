/*
 * Shows a non-cancelable dialog with a 1-50 slider for a low-power threshold percentage. The
 * slider is seeded from the shared view model's normalRecordModeStateLiveData, and the chosen
 * value is saved through updateLowPowerThresholdValue. Any slider move rewrites the percentage
 * label. Save shows the activity's loading indicator, then dismisses on success or stays open with
 * a toast on failure.
 */
package app.ui.lowpower

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.SliderItemBinding
import app.dialog5.BaseDialogFragment
import app.laboratory.LaboratoryViewModel
import app.toast.ToastManager
import com.google.android.material.slider.Slider
import com.pelreza.escort_auto.ui.main.MainActivity
import kotlinx.coroutines.launch

class LowPowerSettingsDialog : BaseDialogFragment() {

    private val viewModel by viewModels<LaboratoryViewModel>({ parentFragment ?: this })
    private var binding: SliderItemBinding? = null
    /**
     * Throws if called before onCreateView or after onDestroy has cleared the binding.
     */
    private fun requireBinding(): SliderItemBinding = binding!!

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        // Back presses and outside taps don't close the dialog; only the two text views' handlers
        // do.
        isCancelable = false
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SliderItemBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().alertTypeSeekBar.valueFrom = 1f
        requireBinding().alertTypeSeekBar.valueTo = 50f
        requireBinding().alertTypeSeekBar.stepSize = 1f

        // This sets only the label, for example 20 shows "20%"; the observer below moves the
        // slider.
        val defaultValue = viewModel.normalRecordModeStateLiveData.value
        if (defaultValue != null) {
            requireBinding().tvAlertLevelDetail.text = "$defaultValue%"
        }

        requireBinding().alertTypeSeekBar.addOnChangeListener { slider, value, fromUser ->
            onSliderChanged(slider, value, fromUser)
        }

        viewModel.normalRecordModeStateLiveData.observe(viewLifecycleOwner) { value ->
            if (value != null && value in 1..50) {
                requireBinding().alertTypeSeekBar.value = value.toFloat()

            }
        }



        requireBinding().alertLevelText.setOnClickListener {
            onCancelClick(it)
        }

        requireBinding().alertTypeText.setOnClickListener {
            onSaveClick(it)
        }
    }

    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // The float is truncated, so 12.0 shows "12%". This also runs when the observer sets the
        // value, because Slider notifies listeners of programmatic changes too.
        requireBinding().tvAlertLevelDetail.text = "${value.toInt()}%"
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSaveClick(view: View) {
        lifecycleScope.launch {
            runCatching {
                (requireActivity() as? MainActivity)?.showLoading()
                viewModel.updateLowPowerThresholdValue(requireBinding().alertTypeSeekBar.value.toInt())
            }.onFailure { e ->
                (activity as? MainActivity)?.hideLoading()
                // A throwable with no message gives an empty toast, and the dialog stays open for
                // another try.
                ToastManager.show(e.message.orEmpty())
            }.onSuccess {
                (requireActivity() as? MainActivity)?.hideLoading()
                dismiss()
            }
        }
    }

    companion object {
        fun show(fm: FragmentManager) {
            // Any dialog already attached under this tag is removed in the same transaction before
            // the new one is shown.
            fm.beginTransaction()?.let {
                (fm.findFragmentByTag("LowPowerSettingsDialog") as? LowPowerSettingsDialog)?.let { fragment ->
                    it.remove(fragment)
                }
                LowPowerSettingsDialog().show(it, "LowPowerSettingsDialog")
            }
        }
    }
}
