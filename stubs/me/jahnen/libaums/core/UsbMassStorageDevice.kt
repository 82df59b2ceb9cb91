package me.jahnen.libaums.core

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import me.jahnen.libaums.core.fs.FileSystem
import me.jahnen.libaums.core.fs.UsbFile
import me.jahnen.libaums.core.partition.Partition

/**
 * Stand-in for libaums' UsbMassStorageDevice (me.jahnen.libaums:core, not served by the registry here).
 * It has no SCSI/FAT driver: each attached USB device with a mass-storage interface is played by the
 * folder that its device name names, one partition whose file system is that folder. A device whose
 * name is no writable folder (a real stick's /dev/bus/usb node) fails to init, as an unreadable stick
 * does. Only the members the app calls.
 */
class UsbMassStorageDevice private constructor(val usbDevice: UsbDevice) {

    var partitions: List<Partition> = emptyList()
        private set

    /**
     * Checks no USB permission and opens no connection, unlike libaums, whose init throws without
     * permission and reads the partition table from the device.
     */
    fun init() {
        val root = File(usbDevice.deviceName)
        if (!root.isDirectory || !root.canWrite()) throw IOException("could not read the mass storage device ${usbDevice.deviceName}")
        partitions = listOf(Partition(FolderFileSystem(root)))
    }

    fun close() {
        partitions = emptyList()
    }

    companion object {
        @JvmStatic
        fun getMassStorageDevices(context: Context): Array<UsbMassStorageDevice> {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return emptyArray()
            return usbManager.deviceList.values
                .filter { device ->
                    (0 until device.interfaceCount).any {
                        // Only the interface class is checked here; libaums also requires the SCSI
                        // subclass and the bulk-only protocol.
                        device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE
                    }
                }
                .map { UsbMassStorageDevice(it) }
                .toTypedArray()
        }
    }

    /** The stick's file system: its folder's space, 4 KiB clusters. */
    private class FolderFileSystem(private val root: File) : FileSystem {
        override val rootDirectory: UsbFile get() = FolderFile(root)
        override val capacity: Long get() = root.totalSpace
        override val occupiedSpace: Long get() = root.totalSpace - root.usableSpace
        override val freeSpace: Long get() = root.usableSpace
        override val chunkSize: Int get() = 4096
    }

    /** A file or directory on the stick. */
    private class FolderFile(private val file: File) : UsbFile {
        override val name: String get() = file.name

        override var length: Long
            get() = file.length()
            set(value) = RandomAccessFile(file, "rw").use { it.setLength(value) }

        override fun search(path: String): UsbFile? = File(file, path).takeIf { it.exists() }?.let { FolderFile(it) }

        override fun createDirectory(name: String): UsbFile {
            val dir = File(file, name)
            if (!dir.mkdir()) throw IOException("Item already exists!")
            return FolderFile(dir)
        }

        override fun createFile(name: String): UsbFile {
            val child = File(file, name)
            if (!child.createNewFile()) throw IOException("Item already exists!")
            return FolderFile(child)
        }

        override fun write(offset: Long, source: ByteBuffer) {
            RandomAccessFile(file, "rw").use { out ->
                var position = offset
                while (source.hasRemaining()) position += out.channel.write(source, position)
            }
        }

        override fun delete() {
            if (!file.deleteRecursively()) throw IOException("could not delete ${file.name}")
        }

        /**
         * Does nothing in this stub because each write goes straight to disk; libaums writes
         * pending changes to the stick on close.
         */
        override fun close() {
        }
    }
}
