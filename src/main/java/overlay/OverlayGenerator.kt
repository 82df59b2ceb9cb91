/*
 * Keeps at most one queued bitmap overlay and one GL texture per generator, and uses a lock to
 * order the steps between them. setOverlay queues a bitmap as pending. requireTextureOverlay then
 * uploads the pending bitmap into a texture, deletes the previous texture and recycles the
 * uploaded bitmap, and it returns that texture on later calls until a new bitmap is queued.
 * Nothing is accepted until initialize has run, and no texture is handed out while the width or
 * height is not positive. release clears the size, recycles any pending bitmap and deletes the
 * texture.
 */
package overlay

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import java.util.concurrent.atomic.AtomicBoolean
import log.Logger2
import app.camera2.GlUtil

abstract class OverlayGenerator(protected val tag: String) {
    /**
     * Pairs a bitmap with its top-left position; recycle skips a bitmap that is already recycled
     * and logs any error.
     */
    class Overlay(private val bitmap: Bitmap, private val point: Point) {
        fun getBitmap(): Bitmap {
            return bitmap
        }

        fun getPoint(): Point {
            return point
        }

        /**
         * 回收合成叠加层
         */
        fun recycle() {
            try {
                if (!bitmap.isRecycled) bitmap.recycle()
            } catch (e: Exception) {
                Logger2.error("OverlayGenerator", "recycle bitmap error", e)
            }
        }
    }

    /**
     * A GL texture id together with the rect it covers, built from an Overlay by create.
     */
    class TextureOverlay(private val textureId: Int, private val rect: Rect) {
        fun getTextureId(): Int {
            return textureId
        }

        fun getRect(): Rect {
            return rect
        }

        /**
         * 删除合成叠加层的纹理
         */
        fun deleteTexture() {
            try {
                GlUtil.deleteTexture(textureId)
                GlUtil.checkGlError("delTexture: ")
            } catch (e: Exception) {
                Logger2.error("OverlayGenerator", "del texture error", e)
            }
        }

        companion object {
            /**
             * 创建纹理
             */
            fun create(overlay: Overlay?): TextureOverlay? {
                overlay ?: return null
                try {
                    val bitmap: Bitmap = overlay.getBitmap()
                    val point: Point = overlay.getPoint()
                    // The rect spans the bitmap from its point. For example, point (856, 436) with
                    // a 208 px bitmap gives (856, 436, 1064, 644).
                    val rect: Rect = Rect(point.x, point.y, point.x + bitmap.width, point.y + bitmap.height)
                    if (bitmap.isRecycled) throw RuntimeException("Bitmap is recycled")
                    // A null texture id returns null with no log entry; any exception is logged
                    // and also ends in null.
                    val textureId: Int = GlUtil.createTexture(bitmap) ?: return null
                    return TextureOverlay(textureId, rect)
                } catch (e: Exception) {
                    Logger2.error("OverlayGenerator", "create overlay error", e)
                }
                return null
            }
        }
    }

    private var width: Int = 0
    fun getWidth(): Int {
        return width
    }

    private var height: Int = 0
    fun getHeight(): Int {
        return height
    }

    /**
     * Starts true, so setOverlay is rejected until initialize is called.
     */
    private val released: AtomicBoolean = AtomicBoolean(true)
    private var enabled: Boolean = true
    private val lock: Any = Any()

    /**
     * The current texture, returned on every call until a new pending overlay replaces it.
     */
    private var textureOverlay: TextureOverlay? = null
        private set

    /**
     * The latest bitmap not yet uploaded; a newer setOverlay recycles the older one before it is
     * uploaded.
     */
    private var pendingOverlay: Overlay? = null

    open fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 设置叠加图像
     * 该方法只有在不处于released状态下调用有效(即先调用initialize)
     *
     * @param bitmap 需要叠加的图像
     * @param point  叠加的位置，为0点时，为叠加在左上角
     */
    fun setOverlay(bitmap: Bitmap, point: Point) {
        synchronized(lock) {
            // A rejected bitmap is neither stored nor recycled here.
            if (released.get()) {
                Logger2.warn(tag, "notifyOverlayChanged: already released")
                return
            }
            if (bitmap.isRecycled) {
                Logger2.warn(tag, "notifyOverlayChanged: bitmap is recycled")
                return
            }
            replaceOverlay(Overlay(bitmap, point))
        }
    }

    /**
     * 获取纹理叠加层, 有待处理的Overlay时先为其创建纹理
     */
    open fun requireTextureOverlay(): TextureOverlay? {
        synchronized(lock) {
            // The width and height are zero before the first size change and again after release,
            // and both cases return null.
            if (released.get() || width <= 0 || height <= 0) {
                Logger2.warn(tag, "requireTextureOverlay: already released")
                return null
            }
            if (!isEnabled()) {
                Logger2.warn(tag, "requireTextureOverlay: require not render")
                return null
            }
            if (pendingOverlay == null) {
                return textureOverlay
            }
            // If the upload fails, the old texture is still deleted and the generator then holds
            // no texture.
            replaceTextureOverlay(TextureOverlay.create(pendingOverlay))
            // Recycles the bitmap just uploaded, so each pending overlay is uploaded only once.
            replaceOverlay(null)
            return textureOverlay
        }
    }

    /**
     * Inside this class it is called under the lock, and the old texture is deleted before the
     * reference changes.
     */
    fun replaceTextureOverlay(value: TextureOverlay?) {
        textureOverlay?.deleteTexture()
        textureOverlay = value
    }

    /**
     * Recycles the previous pending bitmap, so a queued bitmap must not be reused by its caller
     * once replaced.
     */
    fun replaceOverlay(value: Overlay?) {
        pendingOverlay?.recycle()
        pendingOverlay = value
    }

    open fun initialize() {
        Logger2.debug(tag, "initialize:" + released.get())
        if (released.get()) {
            released.set(false)
            Logger2.debug(tag, "initialize")
        }
    }

    /**
     * Subclasses such as the direction overlay call this first and then redraw using the new
     * width.
     */
    open fun onSizeChanged(width: Int, height: Int) {
        Logger2.debug(tag, "onSizeChange(${released.get()}) :${width} x ${height}")
        this.width = width
        this.height = height
    }

    open fun release() {
        Logger2.debug(tag, "release")
        // Only the first release after initialize does the cleanup; later calls only log.
        if (!released.get()) {
            released.set(true)
            width = 0
            height = 0
            synchronized(lock) {
                replaceOverlay(null)
                replaceTextureOverlay(null)
            }
        }
    }

    /**
     * Disabling only makes requireTextureOverlay return null; the pending and current overlays are
     * kept.
     */
    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
