/*
 * Callbacks through which the encoders deliver encoded buffers, output format changes, errors and
 * end of stream.
 */
package encoder

import android.media.MediaCodec.BufferInfo
import android.media.MediaFormat
import java.nio.ByteBuffer

interface EncoderListener {
    /**
     * The buffer is a read-only view of codec output, released back to the codec as soon as this
     * returns.
     */
    fun onVideoBuffer(buffer: ByteBuffer, bufferInfo: BufferInfo)
    fun onAudioBuffer(buffer: ByteBuffer, bufferInfo: BufferInfo)
    fun onFormatChanged(format: MediaFormat, info: BufferInfo)
    fun onError(exception: Exception)

    /**
     * 编码完成
     */
    fun onEndOfStream()
}
