/*
 * Fills a centered vertical panel with either a live record status view or a static guide image
 * with a tappable tip, chosen once at construction from AppConfig. In the status case, two
 * LiveData streams from PanoramaRecordController are observed with observeForever while the view
 * is attached to a window, and each observer forwards its value to the status child. Retry taps
 * from that child and taps on the tip go to the GuideListener, which is read at tap time.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.pelreza.escort_auto.R
import app.config.AppConfig
import app.media.model.RecordStatus
import camera.PanoramaRecordController

class PanoramaCameraGuideView(context: Context, attr: AttributeSet?) :
    LinearLayoutCompat(context, attr) {

    interface GuideListener{
        fun onRetry()
        fun onGuideClick()
    }

    /**
     * The primary constructor and its init block run first, so the children already exist when
     * listener is assigned; the callbacks still see the listener because they read the field when
     * tapped.
     */
    constructor(context: Context, listener: GuideListener):this(context,null){
        this.listener = listener
    }

    private var listener : GuideListener? = null

    /**
     * Declared above init so that its null initializer runs before init assigns the status child;
     * it stays null in the guide layout, where the observers then do nothing.
     */
    private var recordStatusView:PanoramaRecordStatusView? = null

    /**
     * Lazy, so the same observer instance is passed to observeForever and later to removeObserver;
     * a new instance would not be removed.
     */
    private val mCameraStateObserver: Observer<Int> by lazy {
        Observer {
            recordStatusView?.setCameraState(it)
        }
    }

    private val mRecordStateObserver: Observer<RecordStatus?> by lazy {
        Observer {
            recordStatusView?.setRecordStatus(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the matching removal in
        // onDetachedFromWindow is what stops the updates and lets the controller's LiveData
        // release this view.
        PanoramaRecordController.cameraStatus.observeForever(mCameraStateObserver)
        PanoramaRecordController.recordStatus.observeForever(mRecordStateObserver)
    }

    override fun onDetachedFromWindow() {
        PanoramaRecordController.cameraStatus.removeObserver(mCameraStateObserver)
        PanoramaRecordController.recordStatus.removeObserver(mRecordStateObserver)
        super.onDetachedFromWindow()
    }

    init {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        // Shows the live record status when panoramic recording is enabled, otherwise a guide image with a tip
        if(AppConfig.isEnableBydPanoramicRecording){
            val recordStatusView = PanoramaRecordStatusView(context)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            recordStatusView.setListener(object : PanoramaRecordStatusView.RetryListener{
                override fun onRetry() {
                    listener?.onRetry()
                }
            })
            addView(recordStatusView,lp)
            this.recordStatusView = recordStatusView
        }else{
            val iv = AppCompatImageView(context)
            // With a fixed width and a wrap_content height, adjustViewBounds lets the image's
            // height follow the drawable's aspect ratio at that width.
            val lp = LayoutParams(resources.getDimensionPixelSize(R.dimen.qb_px_338), LayoutParams.WRAP_CONTENT)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            iv.adjustViewBounds = true
            iv.setImageResource(R.drawable.img_360)
            addView(iv, lp)

            val tv = AppCompatTextView(context)
            // Opaque white text, drawn over the bg_tips background.
            tv.setTextColor(0xFFFFFFFF.toInt())
            tv.setBackgroundResource(R.drawable.bg_tips)
            tv.textSize = 12F
            tv.gravity = Gravity.CENTER
            tv.text = tv.resources.getString(R.string.panorama_unopened_tips)
            tv.minWidth = tv.resources.getDimensionPixelSize(R.dimen.qb_px_107)
            tv.minHeight = tv.resources.getDimensionPixelSize(R.dimen.qb_px_51)

            val tvPaddingV = tv.resources.getDimensionPixelSize(R.dimen.qb_px_35)
            val tvPaddingH = tv.resources.getDimensionPixelSize(R.dimen.qb_px_36)
            tv.setPadding(tvPaddingH, tvPaddingV, tvPaddingH, tvPaddingV)

            val tvLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val tvMargin = resources.getDimensionPixelSize(R.dimen.qb_px_17)
            tvLp.setMargins(tvMargin, tvMargin, tvMargin, tvMargin)
            // In the guide layout, the tip is the only child with a click handler.
            tv.setOnClickListener {
                listener?.onGuideClick()
            }
            addView(tv, tvLp)
        }
    }
}
