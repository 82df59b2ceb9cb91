/*
 * Owns a heap copy of one sample and a BufferInfo rebased to offset 0, so the codec buffer can go
 * back as soon as the Frame is built.
 */
package frame

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * One encoded sample copied out of the codec's output buffer, which is only valid until it goes
 * back to the codec. [timestamp] is the wall-clock time (ms) the sample arrived.
 */
class Frame(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {

    private val bytes: ByteBuffer

    /**
     * Offset 0 into [data]; size, presentation time and flags as the codec gave them.
     */
    val bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()

    val timestamp: Long = System.currentTimeMillis()

    init {
        // duplicate has its own position and limit, so the codec's buffer is not moved. For
        // example, offset 16 and size 1000 copy bytes 16 to 1015 into 0 to 999.
        val src = buffer.duplicate()
        src.position(info.offset)
        src.limit(info.offset + info.size)
        bytes = ByteBuffer.allocate(info.size)
        bytes.put(src)
        bytes.flip()
        bufferInfo.set(0, info.size, info.presentationTimeUs, info.flags)
    }

    /**
     * The sample bytes, a fresh view each time so the frame can be written more than once.
     */
    val data: ByteBuffer
        get() = bytes.duplicate()

    val isKeyFrame: Boolean
        get() = bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
}
