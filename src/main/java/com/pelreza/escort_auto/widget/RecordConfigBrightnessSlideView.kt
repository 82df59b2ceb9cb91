/*
 * Shows a Material slider whose value is echoed as an integer in a text view. The choice is
 * reported through OnBrightnessConfigListener: a click on the title text cancels, and a click on
 * the subtitle text confirms with the slider value. The listener is set from outside and dropped
 * when a child view is removed.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.slider.Slider
import app.binding.SliderBinding

class RecordConfigBrightnessSlideView(ctx: Context, attr: AttributeSet? = null) : LinearLayoutCompat(ctx, attr) {



    private val binding = SliderBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: OnBrightnessConfigListener? = null

    init {
        binding.slider.addOnChangeListener(this::onSliderChanged)
        binding.titleText.setOnClickListener(this::onCancelClick)
        binding.subtitleText.setOnClickListener(this::onConfirmClick)
        // Set after the change listener is attached, so valueText shows 50 from the start.
        binding.slider.value = 50f
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Runs for every child removed, not just the inflated root, and clears the callback each
        // time.
        listener = null
    }

    fun setData(value: Int) {
        binding.slider.value = value.toFloat()
    }

    fun setOnBrightnessConfigListener(listener: OnBrightnessConfigListener?) {
        this.listener = listener
    }

    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        binding.valueText.text = value.toInt().toString()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    private fun onConfirmClick(view: View) {
        // toInt truncates, so 37.8 is reported as 37.
        listener?.onConfirm(binding.slider.value.toInt())
    }


    interface OnBrightnessConfigListener {
        fun onConfirm(brightness: Int)
        fun onCancel()
    }

    companion object {

    }
}
