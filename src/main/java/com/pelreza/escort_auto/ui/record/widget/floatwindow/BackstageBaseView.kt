/*
 * Supplies the shared behaviour of a rotatable floating view shown while the app records in the
 * background. It toggles recording from the current record status, reopens the main activity,
 * exits only on a second back press within two seconds, and shows toasts as XToast windows built
 * on the application context. When subclasses keep outline clipping enabled, the view is clipped
 * to a rounded rectangle. It records whether it is attached to a window, and it passes mode
 * changes to a parent BackstageFloatPreviewWindow.
 */
package com.pelreza.escort_auto.ui.record.widget.floatwindow

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.config.AppConfig
import com.hjq.xtoast.XToast
import app.core.AppContextHolder
import com.github.rongi.rotate_layout.layout.RotateLayout
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.escort_auto.ui.main.MainActivity
import camera.CameraController
import log.Logger2

/**
 * 后台悬浮窗视图的基类
 *
 * @param ctx 上下文
 * @param attr 样式属性集合
 */
open class BackstageBaseView @JvmOverloads constructor(ctx: Context, attr
: AttributeSet? = null
) :
    RotateLayout(ctx, attr) {

        /**
         * Starts at 0, so the first press always counts as a first press because the current time
         * is far beyond 2000 ms.
         */
        private var lastBackPressTime: Long = 0L
        /**
         * Java callers set this through setDetachedState instead of the default setter name.
         */
        @set:JvmName("setDetachedState")
        var isDetached: Boolean = false
    fun handleBackstageState() {
        val status = CameraController.recordStatus().value
        // When the status is active or recording, recording is stopped; a null status or any other
        // status starts recording.
        if ((null != status) && (status.isActive() || status.isRecording())) {
            CameraController.stopRecord()
        } else {
            CameraController.startRecord()
        }
    }

    /**
     * 进入APP操作：跳转到首页
     */
    fun enterApp() {
        try {
            startMainActivity()
        } catch (e: Exception) {
            Logger2.error("BackstageBaseView","enter app fail.",e)
            showToast(R.string.enter_app_fail)
        }
    }

    /**
     * 2秒内再次点击则退出应用
     */
    fun onBackPressed() {
        val now = System.currentTimeMillis()
        // Example: a press at 10000 ms stores 10000 and shows the toast; a press at 11500 ms gives
        // 1500, which is not over 2000, so the app exits. A press at 12500 ms instead stores a new
        // start time.
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now
            showToast(R.string.toast_again_exit)
        } else {
            // The manual-exit flag is set before the main service is asked to stop.
            AppConfig.isManualExitApp = true
            CameraRecordService.stopMainService(context)
        }
    }

    /**
     * 是否开启圆角 outline 裁剪
     */
    open fun isOutlineEnabled(): Boolean = true

    init {
        // Called from init, so an override runs before the subclass's own properties are
        // initialised and must not depend on them.
        if (isOutlineEnabled()) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if ((null != view) && (null != outline)) {
                        val rect = Rect()
                        // Only the size of the visible rectangle is used, so the rounded outline
                        // always starts at 0,0 and covers just the part of the view that is
                        // currently visible.
                        view.getGlobalVisibleRect(rect)
                        outline.setRoundRect(
                            0, 0, rect.width(), rect.height(), resources.getDimensionPixelSize(R.dimen.live_window_border_radius).toFloat()
                        )
                    }
                }
            }
            clipToOutline = true
        }
    }

    /**
     * 显示toast
     */
    fun showToast(@StringRes messageResId: Int) {

        val context = AppContextHolder.getContext()
        // The toast is skipped without error when the stored context is not an Application.
        val application = context as? Application ?: return
        val textView = AppCompatTextView(application)
        textView.setText(messageResId)
        textView.setBackgroundResource(R.drawable.toast_bg)
        textView.maxLines = 3
        val vPadding = textView.resources.getDimensionPixelSize(R.dimen.dp_8)
        val hPadding = textView.resources.getDimensionPixelSize(R.dimen.dp_12)
        textView.setPadding(hPadding, vPadding, hPadding, vPadding)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Shown for 3000 ms at the bottom, lifted by the escort_margin_xxxl dimension.
        XToast<XToast<*>>(application)
            .setContentView(textView)
            .setDuration(3000)
            .setYOffset(application.getResources().getDimensionPixelSize(R.dimen.escort_margin_xxxl))
            .setGravity(Gravity.BOTTOM)
            .show()
    }

    fun startMainActivity() {
        val context = AppContextHolder.getContext()
        MainActivity.start(context,false)
    }


    fun setWindowState(mode: Int) {
        (parent as? BackstageFloatPreviewWindow)?.switchMode(mode)
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isDetached = false
        // Applies the current configuration on every attach, so changes made while the view was
        // detached still reach it.
        onConfigurationChanged(resources.configuration)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached = true
    }

}
