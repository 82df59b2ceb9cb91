/*
 * The night mode row keeps a copy of the last config it was given and starts each picker from it.
 * Switch changes and confirmed picker values are written straight to CameraConfigLiveData. The row
 * only changes when setConfig is called again; the record settings panel calls it on every config
 * change. At most one picker is open at a time, added as an extra child below the row's own views.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import app.binding.SwitchPanelBinding
import app.camera3.CameraConfigLiveData
import app.media.model.CameraSettingConfig.RecordNightModeConfig

/**
 * Night-mode row of the record settings panel: the night mode switch, its brightness and its daily schedule. A tap
 * on the brightness or a time opens its picker under the row; a confirmed value goes to [CameraConfigLiveData].
 */
class RecordNightModeConfigView @JvmOverloads constructor(
    ctx: Context, attr: AttributeSet? = null
) : LinearLayoutCompat(ctx, attr) {

    private val binding = SwitchPanelBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the default until the first setConfig; the pickers start from this copy, not from the
     * LiveData.
     */
    private var config = RecordNightModeConfig.defaultConfig()
    /** The picker shown under the row, if any. */
    private var picker: View? = null

    init {
        orientation = VERTICAL
        // The switches only write to the config; their icons are set again in setConfig.
        binding.ivThree.setOnCheckChangeListener { _, checked -> CameraConfigLiveData.setNightMode(isOpen = checked) }
        binding.ivFour.setOnCheckChangeListener { _, checked ->
            CameraConfigLiveData.setNightModeSchedule(isEnable = checked)
        }
        // The begin time is edited through baseSwitchFive and the end time through
        // baseSwitchThree.
        binding.baseSwitchFour.setOnClickListener { showBrightnessPicker() }
        binding.baseSwitchFive.setOnClickListener { showTimePicker(true) }
        binding.baseSwitchThree.setOnClickListener { showTimePicker(false) }
    }

    /**
     * Stores the config for the pickers and shows it; this sets nothing back in
     * CameraConfigLiveData.
     */
    fun setConfig(config: RecordNightModeConfig) {
        this.config = config
        binding.ivThree.setChecked(config.isOpen)
        binding.tvFour.text = config.brightness.toString()
        binding.ivFour.setChecked(config.enableTimer)
        binding.tvFive.text = config.beginTime
        binding.tvThree.text = config.endTime
        // The times only count while the schedule is on.
        binding.baseSwitchFive.isVisible = config.enableTimer
        binding.baseSwitchThree.isVisible = config.enableTimer
    }

    private fun showBrightnessPicker() {
        val view = RecordConfigBrightnessSlideView(context)
        view.setData(config.brightness)
        view.setOnBrightnessConfigListener(object : RecordConfigBrightnessSlideView.OnBrightnessConfigListener {
            override fun onConfirm(brightness: Int) {
                // The picker closes before the value is written; the new value appears once the
                // config comes back through setConfig.
                closePicker()
                CameraConfigLiveData.setNightMode(brightness = brightness)
            }

            override fun onCancel() = closePicker()
        })
        showPicker(view)
    }

    private fun showTimePicker(begin: Boolean) {
        val view = RecordConfigBrightnessTimePickerView(context)
        // The begin flag decides both which time the picker starts from and which one the
        // confirmed value replaces.
        view.setData(if (begin) config.beginTime else config.endTime)
        view.setOnBrightnessTimePickListener(object : RecordConfigBrightnessTimePickerView.OnBrightnessTimePickListener {
            override fun onConfirm(time: String) {
                closePicker()
                if (begin) {
                    CameraConfigLiveData.setNightModeSchedule(bTime = time)
                } else {
                    CameraConfigLiveData.setNightModeSchedule(eTime = time)
                }
            }

            override fun onCancel() = closePicker()
        })
        showPicker(view)
    }

    private fun showPicker(view: View) {
        // Any open picker is removed first, so opening one while another is open replaces it.
        closePicker()
        picker = view
        // The row is vertical, so the picker goes at the bottom, under the row's own views.
        addView(view)
    }

    private fun closePicker() {
        // Does nothing when no picker is shown.
        picker?.let(::removeView)
        picker = null
    }
}
