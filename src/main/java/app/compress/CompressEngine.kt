/*
 * Compresses selected images with the Luban library and reports each outcome to the picture
 * selector's key/value callback. onStartCompress passes the source URIs and the filterSize
 * threshold to the compressor, writes output into a cache subdirectory that is created on demand,
 * and renames each file through buildOutputName. CompressResultListener maps every result to a
 * source/output-path pair.
 */
package app.compress

import android.content.Context
import android.net.Uri
import app.media.FileUtils
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import top.zibin.luban.OnNewCompressListener as CompressCallback
import top.zibin.luban.Luban as ImageCompressor
import java.io.File

/**
 * 自定义压缩
 */
class CompressEngine(
    private val filterSize: Int
) : CompressFileEngine {

    companion object {
        val cacheDir: String = FileUtils.getCacheDir() + File.separator + "picture_selector"

        /**
         * 重命名压缩文件名
         */
        fun buildOutputName(source: String): String {
            val lastIndexOf = source.lastIndexOf(".")
            // Keeps the source extension, e.g. "x/photo.png" gives ".png", and falls back to
            // ".jpg" when the path has no dot.
            val extension = if (lastIndexOf != -1) source.substring(lastIndexOf) else ".jpg"
            return DateUtils.getCreateFileName("PS_CMP_") + extension
        }
    }

    fun getOutputDir(): File {
        return File(cacheDir).apply {
            // The directory must exist before the compressor writes its output there.
            if (!exists()) mkdirs()
        }
    }

    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener
    ) {
        ImageCompressor.with(context)
            .load(source)
            .ignoreBy(filterSize)
            .setTargetDir(getOutputDir().absolutePath)
            .setRenameListener { filePath -> buildOutputName(filePath) }
            .setCompressListener(CompressResultListener(call))
            .launch()
    }

    class CompressResultListener(private val listener: OnKeyValueResultCallbackListener) :
        CompressCallback {
        override fun onStart() {
        }

        override fun onSuccess(source: String, out: File) {
            listener.onCallback(source, out.absolutePath)
        }

        override fun onError(source: String, e: Throwable) {
            // A null path marks failure; the source key still lets the caller match it.
            listener.onCallback(source, null)
        }
    }

}
