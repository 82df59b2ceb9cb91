package me.jahnen.libaums.core.fs

import java.io.Closeable
import java.nio.ByteBuffer

/** Stand-in for libaums' UsbFile (me.jahnen.libaums:core, not served here). Only the members the app calls. */
interface UsbFile : Closeable {
    val name: String
    var length: Long

    fun search(path: String): UsbFile?

    fun createDirectory(name: String): UsbFile

    fun createFile(name: String): UsbFile

    fun write(offset: Long, source: ByteBuffer)

    fun delete()
}
