/*
 * Dialog with two wakeup switches whose combined state is stored as a single bit mask in
 * AppConfig. Each switch listener pairs its own new value with the other switch's current state,
 * maps the pair to a mask, and applyWakeupMode stores it, sets both switches again from AppConfig
 * and reports both flags to analytics. When voice commands are disabled, a toast is shown and no
 * mask is stored.
 */
package com.pelreza.escort_auto.ui.main.voice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.analytics.Analytics
import app.binding.SwitchRowBinding
import com.pelreza.escort_auto.R
import app.config.AppConfig
import app.dialog5.BaseDialogFragment
import app.toast.ToastManager

/**
 * 语音唤醒设置对话框
 */
class VoiceWakeupDialog : BaseDialogFragment() {
    companion object {
        /**
         * Removes any dialog already shown under the same tag in the same transaction that shows
         * the new one, so two copies never stack.
         */
        fun showDialog(fragmentManager: FragmentManager) {
            fragmentManager.beginTransaction().also { transaction ->
                val oldFragment = fragmentManager.findFragmentByTag("VoiceWakeupDialog") as? VoiceWakeupDialog
                oldFragment?.run { transaction.remove(this) }
                VoiceWakeupDialog().show(transaction, "VoiceWakeupDialog")
            }
        }
    }

    /**
     * Sets the width ratio for each orientation, the cancel behaviour and the transparent
     * background before the dialog is shown.
     */
    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    private var binding: SwitchRowBinding? = null
    private fun getBinding(): SwitchRowBinding = binding!!
    private fun bindListeners() {
        // Sets the switches from the stored flags before their listeners are attached.
        restoreSwitchStates()
        getBinding().icon.setOnClickListener { dismiss() }
        // 位组合：2 对应第一个开关，4 对应第二个开关
        getBinding().switchView1.setOnCheckChangeListener { _, flag ->
            when {
                flag && getBinding().switchView2.isChecked -> applyWakeupMode(6)//都开
                flag && !getBinding().switchView2.isChecked -> applyWakeupMode(2)
                !flag && getBinding().switchView2.isChecked -> applyWakeupMode(4)
                !flag && !getBinding().switchView2.isChecked -> applyWakeupMode(0)//都关
            }
        }
        getBinding().switchView2.setOnCheckChangeListener { _, flag ->
            when {
                flag && getBinding().switchView1.isChecked -> applyWakeupMode(6)//都开
                flag && !getBinding().switchView1.isChecked -> applyWakeupMode(4)
                !flag && getBinding().switchView1.isChecked -> applyWakeupMode(2)
                !flag && !getBinding().switchView1.isChecked -> applyWakeupMode(0)//都关
            }
        }
    }

    private fun restoreSwitchStates() {
        getBinding().switchView1.isChecked = AppConfig.isWakeupWordsSwitchOn()
        getBinding().switchView2.isChecked = AppConfig.isWakeupCmdSwitchOn()
    }
    private fun reportWakeupState() {
        val analyticsValue = StringBuilder().also {
            // The value lists both flags in turn, e.g. 拍照（on）违章抓拍（off）.
            it.append("拍照（${if (AppConfig.isWakeupCmdSwitchOn())"on" else  "off"}）")
            it.append("违章抓拍（${ if (AppConfig.isWakeupWordsSwitchOn())"on" else  "off"}）")
        }.toString()
        Analytics.track(Analytics.Event.TtsEvent(14, analyticsValue))
    }
    /**
     * Stores the mask only when voiceCmdSwitch is on; afterwards both switches are set again from
     * AppConfig, so they show what it reports.
     */
    private fun applyWakeupMode(mode: Int) {
        if (!AppConfig.voiceCmdSwitch) {
            ToastManager.show(R.string.hint_voice_not_enable)
            return
        }
        AppConfig.voiceCmdWakeupWordsSwitch = mode
        restoreSwitchStates()
        reportWakeupState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SwitchRowBinding.inflate(layoutInflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }
}
