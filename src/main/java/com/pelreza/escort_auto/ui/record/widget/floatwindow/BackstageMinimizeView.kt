/*
 * Fills the minimized floating window: it inflates RecordViewBinding and sends icon clicks to
 * base-class actions, with the right icon requesting mode 1. While attached, it observes the
 * record status to set the record button's recording flag.
 */
package com.pelreza.escort_auto.ui.record.widget.floatwindow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import camera.CameraController
import app.binding.RecordViewBinding
import app.media.model.RecordStatus

/**
 * 浮窗最小化视图
 */
class BackstageMinimizeView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
) : BackstageBaseView(ctx, attrs), View.OnClickListener {

    private val binding = RecordViewBinding.inflate(LayoutInflater.from(ctx), this, true)


    init {
        binding.leftIcon.setOnClickListener(this)
        binding.rightIcon.setOnClickListener(this)
        binding.recordButton.setOnClickListener(this)
        binding.centerIcon.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The recording flag is true for an active, recording or finished status, and false for
        // null. The observer has no lifecycle and is removed on detach.
        CameraController.recordStatus().observeForever(recordingListener)
    }

    override fun onClick(v: View?) {
        when {
            // The right icon below requests mode 1, the maximized view; the other icons call
            // base-class actions.
            v === binding.leftIcon -> this.enterApp()

            // 切换为最大化
            v === binding.rightIcon -> setWindowState(1)

            // 录像按钮
            (v === binding.recordButton) -> handleBackstageState()

            v === binding.centerIcon -> onBackPressed()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 解绑
        CameraController.recordStatus().removeObserver(recordingListener)
    }

    // 正在录像的状态监听器
    private val recordingListener =
        Observer<RecordStatus?> { status ->
            binding.recordButton.recording = status?.run {
                (isActive() || isRecording() || isFinished())
            } ?: false
        }
}
