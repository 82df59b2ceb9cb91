/*
 * Decodes watermark bitmaps from the app's assets through a context stored by setContext; until
 * setContext is called, loadWatermark yields null.
 */
package app.carinfo2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object WatermarkLoader {

    private var appContext: Context? = null

    fun setContext(context: Context) {
        appContext = context
    }

    /**
     * 从 assets 的 watermark 目录加载水印，失败时返回 null
     * @param imageName assets 内图片名称
     */
    fun loadWatermark(imageName: String): Bitmap? {
        return try {
            // use closes the asset stream after decoding; any failure to open or decode is caught
            // and becomes null.
            appContext?.assets?.open("watermark${File.separator}$imageName")?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Throwable) {
            null
        }
    }

}
