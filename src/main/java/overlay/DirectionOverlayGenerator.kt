/*
 * Draws four direction icons in a 2 by 2 grid on one bitmap, sized to the view width, and hands it
 * to the base class centred on the view. It redraws whenever the size changes. Before it picks an
 * icon, each slot's direction index may be remapped.
 */
package overlay

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import byd.helper.CameraIdResolver
import byd.helper.OverlayComponents
import com.pelreza.escort_auto.R

class DirectionOverlayGenerator(private val context: Context) : OverlayGenerator("AVMLensDirectionOverlayGenerator") {
    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        // setOverlay ignores the bitmap unless initialize has already run, so initialize must come
        // before the size is set.
        drawDirectionOverlay()
    }

    fun drawDirectionOverlay() {
        // Scales the 80 px icon and the 24 px gap from a 1920 px reference width. For example, a
        // width of 1920 gives size 80, padding 24, cell 104 and a 208 by 208 bitmap, while a width
        // of 960 gives size 40, padding 12, cell 52 and a 104 px bitmap.
        val scale = (getWidth() * 1f) / IMAGE_WIDTH
        val size = (80 * scale).toInt() // 计算图标大小
        val padding = (24 * scale).toInt() // 计算边间距
        val cell = size + padding //计算格子大小

        //初始化bitmap,大小为2 * 2 个格子
        val bitmap = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = Rect()

        val res = context.resources
        //加载图标
        val forwardBitmap = loadDirectionBitmap(res, 1)
        val backwardBitmap = loadDirectionBitmap( res, 2)
        val leftBitmap = loadDirectionBitmap(res, 3)
        val rightBitmap = loadDirectionBitmap(res, 4)
        //在bitmap上画图标
        forwardBitmap?.let {
            rect.set(0, 0, size, size)
            canvas.drawBitmap(it, null, rect, paint)
        }
        backwardBitmap?.let {
            // The second column starts at cell + padding, which is 128 at scale 1, and ends at
            // 208, exactly the bitmap width, so the icons fill the grid edge to edge.
            rect.set(cell + padding, 0, cell + padding + size, size)
            canvas.drawBitmap(it, null, rect, paint)
        }
        leftBitmap?.let {
            rect.set(0, cell + padding, size, cell + padding + size)
            canvas.drawBitmap(it, null, rect, paint)
        }
        rightBitmap?.let {
            rect.set(cell + padding, cell + padding, cell + padding + size, cell + padding + size)
            canvas.drawBitmap(it, null, rect, paint)
        }
        //移动到 中台位置
        val movePoint = Point(getWidth() / 2 - bitmap.width / 2, getHeight() / 2 - bitmap.height / 2)
        setOverlay(bitmap, movePoint)
    }

    fun loadDirectionBitmap(res: Resources, index: Int): Bitmap? {
        var viewId = index
        // 非直接映射时先转换方向索引
        if (!CameraIdResolver.isDirectMapping()) {
            viewId = OverlayComponents.getInstance().mapDirection(viewId)
        }
        val idRes = when (viewId) {
            FORWARD -> R.drawable.ic_avm_lens_direction_front
            BACKWARD -> R.drawable.ic_avm_lens_direction_back
            LEFT -> R.drawable.ic_avm_lens_direction_left
            RIGHT -> R.drawable.ic_avm_lens_direction_right
            else -> null
        } ?: return null
        return BitmapFactory.decodeResource(res, idRes)
    }

    companion object {
        private const val IMAGE_WIDTH = 1920
        private const val FORWARD = 1
        private const val BACKWARD = 2
        private const val LEFT = 3
        private const val RIGHT = 4
    }
}
