/*
 * A row view that inflates IconTextRowBinding into itself and forwards clicks on its leading text
 * to a registered CameraStatusHandler. It switches between two content views by mode: 1 shows
 * contentText, 2 shows contentLayout, and any other value hides both.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.IconTextRowBinding

class CameraRecordStatus : FrameLayout {

    private val mBinding: IconTextRowBinding = IconTextRowBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Set to 1 in init without touching visibility. So setViewMode(1) as the first call returns
     * early, and the inflated layout's own visibilities stay.
     */
    private var thumbnailMode = 0

    private var listener: CameraStatusHandler? = null

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet)

    init {
        // Clicks before a handler is registered do nothing.
        mBinding.leadingText.setOnClickListener {
            listener?.handle()
        }
        thumbnailMode = 1
    }

    interface CameraStatusHandler {
        fun handle()
    }

    fun setOnCameraStatusHandlerListener(listener: CameraStatusHandler) {
        this.listener = listener
    }

    fun setViewMode(mode: Int) {
        setMode(mode)
    }

    private fun setMode(mode: Int) {
        if (thumbnailMode == mode) {
            return
        }
        thumbnailMode = mode
        with(mBinding) {
            contentText.visibility = if (mode == 1) View.VISIBLE else View.GONE
            contentLayout.visibility = if (mode == 2) View.VISIBLE else View.GONE
        }
    }
}
