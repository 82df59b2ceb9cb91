/*
 * Fills the maximized floating window with the RecordBinding layout and, after layout, a
 * TextureView sized to the largest centred 16:9 box within contentFrame. When the TextureView's
 * surface becomes available, a camera preview is started on it and the returned token is kept; the
 * token is stopped when the surface is destroyed or a new token replaces it. While attached, the
 * view observes CameraController's record status and camera state without a lifecycle, showing
 * them on the record button and a label, and it removes both observers on detach.
 */
package com.pelreza.escort_auto.ui.record.widget.floatwindow

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import camera.CameraController
import app.binding.RecordBinding
import app.media.model.RecordStatus

/**
 * 浮窗最大化视图, 显示相机预览
 */
class BackstageMaximizeView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
) : BackstageBaseView(ctx, attrs), View.OnClickListener, TextureView.SurfaceTextureListener {

    private val binding = RecordBinding.inflate(LayoutInflater.from(ctx), this, true)

    /**
     * The setter stops the previous token's preview before storing the new one, so assigning null
     * just stops the current preview.
     */
    private var previewToken: String? = null
        set(value) {
            // 先释放老的
            field?.let { CameraController.stopPreview(it) }
            // 赋值
            field = value
        }

    init {
        binding.rightIcon.setOnClickListener(this)
        binding.centerIcon.setOnClickListener(this)
        binding.leftIcon.setOnClickListener(this)
        binding.recordButton.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        with(CameraController) {
            recordStatus().observeForever(recordingListener)
            // The record button shows recording when the status is active, recording or finished;
            // a null status means not recording. observeForever has no lifecycle, so these
            // observers stay until the removal in onDetachedFromWindow.
            cameraState().observeForever(freedStateListener)
        }

        // 更新TextureView显示, 按16:9居中
        scheduleTextureLayout()
    }

    override fun onClick(v: View?) {
        when {
            // The right icon requests mode 2, the minimized view.
            v === binding.leftIcon -> enterApp()

            // 切换为最小化
            v === binding.rightIcon -> setWindowState(2)

            // 录像按钮
            (v === binding.recordButton) -> handleBackstageState()

            v === binding.centerIcon -> onBackPressed()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 解绑
        with(CameraController) {
            recordStatus().removeObserver(recordingListener)
            cameraState().removeObserver(freedStateListener)
        }
    }

    // 正在录像的状态监听器
    private val recordingListener =
        Observer<RecordStatus?> { status ->
            binding.recordButton.recording = status?.run {
                (isActive() || isRecording() || isFinished())
            } ?: false
        }

    // 预览freed的状态监听器, -2 表示预览已释放
    private val freedStateListener =
        Observer<Int?> {
            // The label shows only while the camera state is -2, the value marked here as a
            // released preview.
            binding.label.isVisible = it == -2
        }


    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The preview is sized to the TextureView's current pixel size.
        previewToken = CameraController.startPreview(Surface(surface), width, height, true)
    }

    override fun onSurfaceTextureSizeChanged(sur: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Stops the preview through the setter; returning true lets the TextureView release the
        // SurfaceTexture itself.
        previewToken = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit


    /**
     * Posted so contentFrame has its laid-out size. A 1000x500 frame (ratio 2.0 ≥ 16:9) gets
     * 888x500; an 800x600 frame gets 800x450.
     */
    fun scheduleTextureLayout() {
        // 更新TextureView显示, 按16:9居中
        binding.contentFrame.post {
            // Drops any earlier TextureView so repeated calls do not stack previews.
            clearPreviewContainer()

            val vw = binding.contentFrame.width
            val vh = binding.contentFrame.height
            // 计算宽高比, 以16:9适配容器
            val ww = if (vw / vh.toFloat() >= 1.7777778F) (vh * 16 / 9F).toInt() else vw
            val hh = if (vw / vh.toFloat() >= 1.7777778F) vh else (vw * 9 / 16F).toInt()
            val lp = FrameLayout.LayoutParams(ww, hh, Gravity.CENTER)

            val previewView = TextureView(context)
            previewView.layoutParams = lp
            previewView.surfaceTextureListener = this@BackstageMaximizeView

            binding.contentFrame.addView(previewView)
        }
    }

    fun clearPreviewContainer() {
        binding.contentFrame.removeAllViews()
    }
}
