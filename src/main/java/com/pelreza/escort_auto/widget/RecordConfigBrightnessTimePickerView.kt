/*
 * Offers an hour wheel and a minute wheel and reports the chosen time as a zero-padded "HH:mm"
 * string through OnBrightnessTimePickListener. A click on the title text cancels, and a click on
 * the subtitle text confirms. setData positions the wheels from such a string, and the wheel
 * positions are read only at confirm time.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.aigestudio.wheelpicker.WheelPicker
import app.binding.WheelPickerBinding

class RecordConfigBrightnessTimePickerView(ctx: Context, attr: AttributeSet? = null) : LinearLayoutCompat(ctx, attr) {



    private val binding = WheelPickerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Labels are zero-padded, so each list index equals its numeric value and setData finds "07"
     * at index 7.
     */
    private val hours = (0..23).map { if (it < 10) "0$it" else it.toString() }
    private val minutes = (0..59).map { if (it < 10) "0$it" else it.toString() }
    private var listener: OnBrightnessTimePickListener? = null

    init {
        binding.pickerLeft.run {
            setData(hours)
        }
        binding.pickerRight.run {
            setData(minutes)
        }
        binding.pickerLeft.setOnItemSelectedListener(this::onItemSelected)
        binding.titleText.setOnClickListener(this::onCancelClick)
        binding.subtitleText.setOnClickListener(this::onConfirmClick)
    }

    fun setOnBrightnessTimePickListener(listener: OnBrightnessTimePickListener) {
        this.listener = listener
    }

    /**
     * Splits on ':' and looks each part up in the label lists; for example, "07:30" selects hour 7
     * and minute 30. A null time or a missing part falls back to "00", which is index 0.
     */
    fun setData(time: String?) {
        val parts = time?.split(":")
        val hour = parts?.getOrNull(0) ?: "00"
        val minute = parts?.getOrNull(1) ?: "00"
        val hourIndex = hours.indexOf(hour)
        val minuteIndex = minutes.indexOf(minute)
        binding.pickerLeft.setSelectedItemPosition(hourIndex, false)
        binding.pickerRight.setSelectedItemPosition(minuteIndex, false)
    }

    // the selection is only read when confirming
    private fun onItemSelected(picker: WheelPicker, data: Any?, position: Int) {
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    private fun onConfirmClick(view: View) {
        // Joins the labels at the current wheel positions; for example, positions 9 and 5 give
        // "09:05".
        val time = hours[binding.pickerLeft.currentItemPosition] + ":" + minutes[binding.pickerRight.currentItemPosition]
        listener?.onConfirm(time)
    }


    interface OnBrightnessTimePickListener {
        fun onConfirm(time: String)
        fun onCancel()
    }

    companion object {

    }
}
