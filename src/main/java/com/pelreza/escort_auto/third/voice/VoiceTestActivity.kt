/*
 * Test screen that inflates its view binding, sets it as the content view, and shows one fixed
 * prompt text in the voice view on create.
 */
package com.pelreza.escort_auto.third.voice

import android.os.Bundle
import com.pelreza.escort_auto.ui.base.BaseActivity
import app.binding.ActivityVoiceTestBinding

class VoiceTestActivity : BaseActivity() {

    private val tag: String = "VoiceTestActivity"

    /**
     * Built on first access, which happens in onCreate.
     */
    private val binding by lazy { ActivityVoiceTestBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.voiceView.showText("试试说“违章拍摄”")
    }
}
