/*
 * Full-screen GSY player view that a VideoPreviewFragment hosts and steers. Toolbar back and menu
 * clicks are forwarded to the fragment, which supplies the preview args, the share helper and the
 * snapshot action. Menu items are shown or hidden from those args whenever the UI switches to
 * normal or error. On files matching the fragment's suffixList, a double tap toggles a zoom into
 * the touched quadrant by setting a matrix on the texture view; the zoom state lives in the
 * fragment's zoomed flag.
 */
package com.pelreza.escort_auto.ui.preview.video

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import com.google.android.material.appbar.MaterialToolbar
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.pelreza.escort_auto.R
import java.io.File

class VideoPlayer(private val fragment: VideoPreviewFragment, context: Context) :
    StandardGSYVideoPlayer(context, /* fullFlag= */ true) {
    private fun onNavigationClick(item: View) {
        fragment.onFullscreenBackClick(item)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                // With no current media there is nothing to share, yet the click is still reported
                // as handled so the toolbar does not treat it as unhandled.
                val path = fragment.viewModel.previewArgs?.currentMedia?.path ?: return true
                fragment.shareHelper.shareVideo(fragment.requireContext(), path)
                return true
            }
            R.id.snapshot -> {
                fragment.takeSnapshot()
                return true
            }
            else -> return false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.xml_video_player_frag
    }

    override fun init(context: Context) {
        super.init(context)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
            ?: return
        toolbar.setNavigationOnClickListener(::onNavigationClick)
        toolbar.setOnMenuItemClickListener(::onMenuItemClick)
    }

    override fun changeUiToError() {
        super.changeUiToError()
        // In the error state both menu items are hidden, and the top container is made visible
        // after the base class has applied its error UI.
        updateMenuVisibility(null, true)
        setViewShowState(mTopContainer, View.VISIBLE)
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        updateMenuVisibility()
    }

    fun updateMenuVisibility(toolbar: MaterialToolbar? = null, hidden: Boolean = false) {
        // Falls back to looking the toolbar up itself and throws if the layout has none. An item
        // shows only when its args flag is true and hidden is false, so missing args hide both
        // items.
        val toolbar = toolbar ?: findViewById(R.id.toolbar)!!
        val args = fragment.viewModel.previewArgs
        val shareIcon = args?.showShareIcon ?: false
        val snapshotIcon = args?.showSnapshotIcon ?: false

        val snapshotItem = toolbar.menu.findItem(R.id.snapshot)
        snapshotItem?.isVisible = snapshotIcon && !hidden

        val shareItem = toolbar.menu.findItem(R.id.share)
        shareItem?.isVisible = !hidden && shareIcon
    }

    /**
     * 双击播放事件
     */
    override fun touchDoubleUp(e: MotionEvent?) {
        val mediaPath =
            fragment.viewModel.previewArgs?.currentMedia?.path ?: return
        val filename = File(mediaPath).name
        // Names containing any suffixList entry get quadrant zoom; all others keep the base
        // class's double-tap behaviour.
        val isFront = fragment.suffixList.any {
            filename.contains(it)
        }
        if (isFront) {
            e ?: return
            zoomAtTouch(e)
        } else {
            super.touchDoubleUp(e)
        }
    }

    fun zoomAtTouch(e: MotionEvent) {
        val x = e.x
        val y = e.y
        // A double tap while zoomed always restores the identity matrix, whichever quadrant was
        // touched.
        if (fragment.zoomed) {
            mTextureView.setTransform(Matrix())
            mTextureView.invalidate()
            fragment.zoomed = false
        } else {
            val width = mTextureView.width
            val height = mTextureView.height
            val rect1 = RectF(
                0.0F,
                0.0F,
                width.toFloat() / 2f,
                height.toFloat() / 2f
            )
            val rect2 = RectF(
                0.0F,
                height.toFloat() / 2f,
                width.toFloat() / 2f,
                height.toFloat()
            )
            val rect3 = RectF(
                width.toFloat() / 2f, 0.0F,
                width.toFloat(), height.toFloat() / 2f
            )
            val rect4 = RectF(
                width.toFloat() / 2f,
                height.toFloat() / 2f,
                width.toFloat(), height.toFloat()
            )
            // The quadrant is picked from the player's own size with integer halves, while the
            // rects use the texture view's size. A touch exactly on a centre line matches no
            // branch and leaves the view unzoomed. Example: in a 1080x1920 view, a touch at (800,
            // 300) selects rect3, (540,0)-(1080,960).
            if (x < this.width / 2 && y < this.height / 2) {
                zoomToRect(rect1)
            } else if (x < this.width / 2 && y > this.height / 2) {
                zoomToRect(rect2)
            } else if (x > this.width / 2 && y < this.height / 2) {
                zoomToRect(rect3)
            } else if (x > this.width / 2 && y > this.height / 2) {
                zoomToRect(rect4)
            }
        }
    }

    /**
     * FILL stretches the quarter rect over the whole view. For example, (540,0)-(1080,960) in a
     * 1080x1920 view scales by 2 on both axes with a translation of (-1080, 0).
     */
    fun zoomToRect(rect: RectF) {
        val matrix = Matrix()
        // 使用setRectToRect方法，对rect进行缩放，以达到填充整个视图的功能
        matrix.setRectToRect(
            rect,
            RectF(
                0.0F,
                0.0F,
                mTextureView.width.toFloat(),
                mTextureView.height.toFloat()
            ), Matrix.ScaleToFit.FILL)
        // 设置matrix，并且刷新一下视图
        mTextureView.setTransform(matrix)
        mTextureView.invalidate()
        // Recorded in the fragment so the next double tap resets the zoom instead of zooming
        // again.
        fragment.zoomed = true
    }
}
