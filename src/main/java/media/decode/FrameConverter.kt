/*
 * Converts NV21 frames of a fixed input size into NV12 at a configurable output size through
 * YuvUtil. setOutputSize has to be called before convert, which throws otherwise. Both methods are
 * synchronized, so the output buffer cannot be replaced while a conversion is running.
 */
package media.decode

import com.pelreza.lib_video_processor.YuvUtil
import log.Logger2

class FrameConverter(private var inputWidth: Int, private var inputHeight: Int) {

    private var outputWidth: Int = 0
    private var outputHeight: Int = 0
    var outputBuffer: ByteArray? = null
        private set

    @Synchronized
    fun setOutputSize(w: Int, h: Int) {
        if (outputWidth == w && outputHeight == h && outputBuffer != null) {
            Logger2.debug(TAG, "size not changed , ignore", null)
            return
        }

        Logger2.debug(TAG, "output size changed :${w} x ${h}", null)
        this.outputWidth = w
        this.outputHeight = h
        // The buffer is sized for 4:2:0 YUV at 1.5 bytes per pixel, so 1280 x 720 gives 1,382,400
        // bytes.
        this.outputBuffer = ByteArray(w * h * 3 / 2)
    }

    @Synchronized
    fun convert(data: ByteArray, len: Int): Boolean {
        if (outputWidth <= 0 || outputHeight <= 0) throw IllegalStateException("is forget to call config()")
        return YuvUtil.nv21ToNv12(data, inputWidth, inputHeight, outputBuffer, outputWidth, outputHeight, 1)
    }

    companion object {
        private const val TAG = "FrameConverter"
    }

}
