/*
 * Floating voice-listening banner with a five-bar white wave and a title, added as a full-width
 * overlay at the top of the window. showText starts the wave and shows the given text after a
 * fixed label. stopWave halts the wave, and fadeOut fades the view out and detaches it from the
 * window.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.binding.VoiceWaveBinding
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.speech.WakeupByVoiceService
import app.backlight.FloatWindowManager

class EscortVoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val binding: VoiceWaveBinding

    init {
        binding =
            VoiceWaveBinding.inflate(LayoutInflater.from(context), this, true)
        with(binding.voiceWave) {
            setDuration(120)
            lineColor = Color.WHITE
            lineSpace = resources.getDimensionPixelSize(R.dimen.dp_6)
            lineWidth = resources.getDimensionPixelSize(R.dimen.dp_2)
            // Bar heights of 10, 30, 50, 30 and 10 give a symmetric wave that peaks in the middle.
            addLine(10)
            addLine(30)
            addLine(50)
            addLine(30)
            addLine(10)
        }
        binding.icon.setOnClickListener {
            WakeupByVoiceService.startService(context)
        }
    }

    /**
     * Built on the first addToWindow call: top-aligned at 0,0, full width, content height and not
     * touchable.
     */
    private val windowLP: WindowManager.LayoutParams by lazy {
        FloatWindowManager.FloatWindowParams()
            .setGravity(Gravity.TOP)
            .setPosition(0, 0)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setTouchable(false).toLayoutParams()
    }

    fun addToWindow() {
        FloatWindowManager.addFloatView(this, windowLP)
    }

    fun fadeOut() {
        animate().alpha(0f).setDuration(300).withEndAction {
            // Children are removed and alpha stays 0, so the view shows nothing if it is added to
            // a window again.
            removeAllViews()
            FloatWindowManager.removeFloatView(this)
        }.start()
    }

    fun stopWave() {
        binding.voiceWave.stop()
    }

    fun showText(text: String) {
        binding.voiceWave.start()
        binding.title.text = "我在听：$text"
    }
}
