package me.jahnen.libaums.core.fs

import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * Stand-in for libaums' UsbFileOutputStream (me.jahnen.libaums:core, not served here): writes the
 * bytes to the file one after the other, from offset 0.
 */
class UsbFileOutputStream(private val file: UsbFile) : OutputStream() {

    private var currentByteOffset = 0L

    override fun write(b: Int) {
        write(byteArrayOf(b.toByte()), 0, 1)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        file.write(currentByteOffset, ByteBuffer.wrap(b, off, len))
        currentByteOffset += len
    }

    override fun close() {
        file.close()
    }
}
