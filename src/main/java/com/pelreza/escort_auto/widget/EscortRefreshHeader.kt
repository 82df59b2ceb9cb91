/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a Lottie animation. While the user
 * drags, the animation is held on its first frame. During the refresh it loops back and forth, and
 * release or finish stops it. Most other callbacks are empty or return fixed values.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.LottieFrameBinding
import com.airbnb.lottie.LottieDrawable
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class EscortRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshHeader {
    /**
     * Lazy, but the init block reads it, so inflation still happens during construction.
     */
    private val mBinding: LottieFrameBinding by lazy {
        LottieFrameBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        mBinding.animationView.setAnimation("lottie/lottie_pull_down_to_refresh.json")
    }

    override fun getView(): EscortRefreshHeader {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate: the header moves along with the content as it is pulled.
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, headerHeight: Int, extendHeight: Int) {
        // REVERSE combined with INFINITE plays the animation forward and then backward until it is
        // cancelled.
        mBinding.animationView.repeatMode = LottieDrawable.REVERSE
        mBinding.animationView.repeatCount = LottieDrawable.INFINITE
        mBinding.animationView.playAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mBinding.animationView.cancelAnimation()
        // Returns 0 as the finish delay, so the header can close as soon as the refresh ends.
        return 0
    }

    override fun onReleased(refreshLayout: RefreshLayout, headerHeight: Int, extendHeight: Int) {
        mBinding.animationView.cancelAnimation()
    }

    override fun onInitialized(kernel: RefreshKernel, headerHeight: Int, extendHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Pinned to frame 0 on every drag step; the animation starts only in onStartAnimator.
        mBinding.animationView.progress = 0f
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, offsetMax: Int) {

    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }
}
