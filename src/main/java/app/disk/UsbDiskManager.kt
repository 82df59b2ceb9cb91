/*
 * Keeps one USB mass-storage disk open through libaums and copies local files into an "Escort"
 * directory on it. open() registers a receiver for the app's permission broadcast, then looks for
 * a device: if permission is already held, the device is initialized at once; otherwise permission
 * is requested and the receiver runs the search again once it is granted. Initialization fills
 * currentDevice, currentVolume and escortDir, which writeFile needs and closeDevice clears.
 * Listeners hear onStateChanged after each permission reply and after a successful initialization.
 */
package app.disk

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.ext.registerReceiverCompat
import me.jahnen.libaums.core.UsbMassStorageDevice
import me.jahnen.libaums.core.fs.FileSystem
import me.jahnen.libaums.core.fs.UsbFile
import me.jahnen.libaums.core.fs.UsbFileOutputStream
import me.jahnen.libaums.core.usb.UsbCommunicationFactory
import me.jahnen.libaums.libusbcommunication.LibusbCommunicationCreator
import app.core.AppContextHolder
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import log.Logger2
import app.media.FileUtils

object UsbDiskManager {

    /**
     * A thrown failure from the search, which handleError rethrows, is caught here so listeners
     * still get onStateChanged.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (intent?.action != permissionAction) return

                val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                if (granted) {
                    Logger2.info(TAG, "USB permissions is granted.", null)
                    // Runs the whole search again instead of reusing the earlier device, so
                    // whichever disk is attached now gets picked.
                    findDeviceAndRequestPermission()
                } else {
                    Logger2.info(TAG, "not granted USB permissions.", null)
                }

                notifyListeners { listener ->
                    listener.onStateChanged()
                }
            } catch (ex: Exception) {
                notifyListeners { it.onStateChanged() }
            }
        }
    }

    interface UsbDiskListener {
        fun onStateChanged()
    }

    private var currentDevice: UsbMassStorageDevice? = null
    private var currentVolume: FileSystem? = null
    private var escortDir: UsbFile? = null
    private val listeners = CopyOnWriteArrayList<UsbDiskListener>()
    /**
     * Built when the object is first used, so AppContextHolder must already hold a context by
     * then.
     */
    private val permissionAction = "${getContext().packageName}.USB_PERMISSION"

    private const val TAG = "USBDiskDeviceManager"

    @Volatile
    var isOpen = false
        private set

    @Volatile
    var isCancelTask = false
        private set

    /**
     * Runs before any member is used, so device access always goes through the libusb-based
     * communication.
     */
    init {
        UsbCommunicationFactory.registerCommunication(LibusbCommunicationCreator())
        UsbCommunicationFactory.underlyingUsbCommunication = UsbCommunicationFactory.UnderlyingUsbCommunication.OTHER
    }

    fun open() {
        if (isOpen) {
            Logger2.info(TAG, "The device is open, return", null)
            return
        }
        // Set before the search starts; a failed search calls closeDevice, which puts it back to
        // false.
        isOpen = true
        registerReceiver()
        findDeviceAndRequestPermission()
        Logger2.info(TAG, "The device is open.", null)
    }

    fun writeFile(
        fileName: String,
        source: File
    ): Observable<Pair<String, Int>> {
        // Cold Observable: the copy starts on each subscribe and emits (fileName, percent) pairs.
        val subscribe = Observable.create<Pair<String, Int>> {
            writeFileToDisk(source, fileName, it)
        }.doOnNext {
            // Cancellation is seen only when a progress item passes through. The exception thrown
            // here becomes the stream's error, and writeFileToDisk stops at its next isDisposed
            // check.
            if (isCancelTask) {
                handleError(ErrorCodeException(51))
            }
        }.doFinally { isCancelTask = false }
        return subscribe
    }

    fun cancelTask() {
        isCancelTask = true
    }

    fun getContext(): Context = AppContextHolder.getContext()

    /**
     * A second call returns early, so calling it again from nested error paths is harmless.
     */
    fun closeDevice() {
        if (!isOpen) {
            Logger2.info(TAG, "The device is not open, return", null)
            return
        }
        unregisterReceiver3()
        escortDir = null
        currentVolume = null

        Logger2.info(TAG, "currDevice: $currentDevice", null)
        currentDevice?.close()
        currentDevice = null
        isOpen = false
        Logger2.info(TAG, "The device is close.", null)
    }

    /**
     * Always throws after closing, so callers never continue past it. The new exception is built
     * from the cause of ex, not from ex itself.
     */
    private fun handleError(ex: Exception) {
        Logger2.error(TAG, "onError close", ex)
        closeDevice()
        throw ErrorCodeException(ex.cause)
    }

    fun addListener(listener: UsbDiskListener) {
        // Duplicates are ignored. The copy-on-write list lets listeners be added or removed while
        // notifyListeners is iterating.
        if (listener in listeners) return
        listeners.add(listener)
    }

    fun removeListener(listener: UsbDiskListener) {
        if (listener !in listeners) return
        listeners.remove(listener)
    }

    private fun registerReceiver() {
        val applicationContext = getContext().applicationContext
        applicationContext.registerReceiverCompat(
            usbReceiver,
            IntentFilter(permissionAction)
        )
    }

    /**
     * Swallows the error Android raises when the receiver is not registered.
     */
    private fun unregisterReceiver3() {
        try {
            getContext().applicationContext.unregisterReceiver(usbReceiver)
        } catch (_: Throwable) {

        }
    }

    private fun findDeviceAndRequestPermission() {
        try {
            val usbManager = getContext().applicationContext
                .getSystemService(Context.USB_SERVICE) as? UsbManager
                ?: throw ErrorCodeException(33)

            val deviceList = usbManager.deviceList
            // An empty device list fails with code 31, the same code as finding no usable
            // mass-storage device.
            if (deviceList.isNullOrEmpty()) {
                throw ErrorCodeException(31)
            }
            val vUsbDevices =
                UsbMassStorageDevice.getMassStorageDevices(getContext())
            for (index in vUsbDevices.indices) {
                val usbDevice = vUsbDevices[index]
                Logger2.info(TAG, "device: ${usbDevice.usbDevice}", null)
            }

            // take the first device that is not an "Ultra Fast Media Reader"
            var device: UsbMassStorageDevice? = null
            for (d in vUsbDevices) {
                // A device whose productName is null also passes this check and is chosen.
                val productName = d.usbDevice.productName
                if (productName != "Ultra Fast Media Reader") {
                    device = d
                    break
                }
            }
            if (device == null) throw ErrorCodeException(31)

            if (usbManager.hasPermission(device.usbDevice)) {
                initDevice(device)
                notifyListeners { it.onStateChanged() }
            } else {
                // Scoped to this package. FLAG_MUTABLE lets the system add the grant extra that
                // the receiver reads.
                val intent = Intent(permissionAction).setPackage(getContext().packageName)
                val pendingIntent = PendingIntent.getBroadcast(
                    getContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE
                )
                usbManager.requestPermission(device.usbDevice, pendingIntent)
            }
        } catch (ex: Exception) {
            handleError(ex)
        }
    }

    private fun initDevice(device: UsbMassStorageDevice) {
        try {
            // Assigned before init(), so closeDevice can still close the device if init() throws.
            currentDevice = device

            device.init()
            val partitions = device.partitions
            // use the partition with the most free space
            val largest = partitions.maxBy { it.fileSystem.freeSpace }
            val volume = largest.fileSystem
            currentVolume = volume
            Logger2.info(TAG, "disk total space: ${FileUtils.formatFileSize(volume.capacity)}", null)
            Logger2.info(TAG, "disk occupied space: ${FileUtils.formatFileSize(volume.occupiedSpace)}", null)
            Logger2.info(TAG, "disk free space: ${FileUtils.formatFileSize(volume.freeSpace)}", null)
            Logger2.info(TAG, "disk chunk size: ${volume.chunkSize}", null)

            val ant = volume.rootDirectory
            // Reuses an existing "Escort" directory and creates one only when it is missing.
            escortDir = ant.search("Escort") ?: ant.createDirectory("Escort")
        } catch (e: Exception) {
            handleError(e)
        }
    }

    private fun writeFileToDisk(
        src: File,
        fileName: String,
        emitter: ObservableEmitter<kotlin.Pair<String, Int>>
    ) {
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            // The checks run in a fixed order (source exists, open, directory, space), so the
            // first failing check sets the error code.
            if (!src.exists()) {
                emitter.onError(ErrorCodeException(11))
                return
            }

            if (!isOpen) {
                emitter.onError(ErrorCodeException(21))
                return
            }

            val escort =
                escortDir ?: run {
                    emitter.onError(ErrorCodeException(32))
                    return
                }

            if (!hasEnoughSpace(src)) {
                emitter.onError(ErrorCodeException(41))
                return
            }

            // Any existing file with the same name is deleted first, so a write replaces it.
            escort.search(fileName)?.delete()

            val targetFile = escort.createFile(fileName)
            // Sets the target's size up front to the full source length before any bytes are
            // written.
            targetFile.length = src.length()

            Logger2.info(TAG, "start write: ${targetFile.name}", null)
            val chunkSize = currentVolume!!.chunkSize
            // With a chunk size of 4096, this buffer is 81,920 bytes and both streams buffer
            // 163,840 bytes.
            val buffer = ByteArray(chunkSize * 20)

            val bufferSize = chunkSize * 40

            var copyBytes = 0L
            bis = src.inputStream().buffered(bufferSize)
            bos = UsbFileOutputStream(targetFile).buffered(bufferSize)

            var byte: Int
            while (bis.read(buffer).also { byte = it } != -1) {
                if (emitter.isDisposed) return
                // The percent is computed before the chunk is written. For a 1000-byte file read
                // in 600-byte pieces, the emitted values are 0 and then 60, and 100 is never
                // emitted. An empty file ends the loop at once, so there is no division by zero.
                emitter.onNext(kotlin.Pair(fileName, (copyBytes * 100f / src.length()).toInt()))
                bos.write(buffer, 0, byte)
                copyBytes += byte
            }
            bos.flush()
            Logger2.info(TAG, "end write: ${targetFile.name}", null)
            emitter.onComplete()
        } catch (e: Exception) {
            // tryOnError drops the error if the subscriber has already disposed.
            emitter.tryOnError(e)
        } finally {
            runCatching {
                bis?.close()
                bos?.close()
            }
        }
    }

    private fun notifyListeners(function: (UsbDiskListener) -> Unit) {
        for (listener in listeners) {
            function(listener)
        }
    }

    // keeps at least 1 GiB of the disk free
    private fun hasEnoughSpace(vararg files: File): Boolean {
        var fileSize = 0L
        for (file in files) {
            fileSize += file.length()
        }

        // The 1 GiB reserve is an Int literal equal to 1073741824. With 5 GiB free and a 4.5 GiB
        // file, the remaining 4 GiB is not greater than the file size, so the check returns false.
        // With no volume, the result is negative and the check also returns false.
        val freeSpace = (currentVolume?.freeSpace ?: 0L) - 1024 * 1024 * 1024
        return freeSpace > fileSize
    }

}
