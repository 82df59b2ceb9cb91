/*
 * Manages a single USB mass-storage device and copies local files into one fixed directory on it.
 * open() registers a permission receiver and looks the device up. If the app already has
 * permission, it initializes the device, picks the partition with the most free space and resolves
 * the "Escort" directory; otherwise it asks the system, and the receiver repeats the lookup once
 * the user answers. The device, file system, directory, open flag and cancel flag are shared
 * singleton state. writeFileAsync only succeeds after that setup has finished, and close()
 * releases everything and unregisters the receiver.
 */
package com.pelreza.escort_auto.util.disk

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import app.core.AppContextHolder
import android.ext.registerReceiverCompat
import app.media.FileUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import me.jahnen.libaums.core.UsbMassStorageDevice
import me.jahnen.libaums.core.fs.FileSystem
import me.jahnen.libaums.core.fs.UsbFile
import me.jahnen.libaums.core.fs.UsbFileOutputStream
import me.jahnen.libaums.core.usb.UsbCommunicationFactory
import me.jahnen.libaums.libusbcommunication.LibusbCommunicationCreator
import log.Logger2 as Logger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * USB磁盘设备管理器
 * 处理USB磁盘的连接、授权、文件操作等功能
 */
object USBDiskDeviceManager {

    // 常量定义
    private const val TAG = "USBDiskDeviceManager"
    /**
     * Reserve kept free after a write: the check is freeSpace - reserve > totalSize. With 5 GiB
     * free, a 3.5 GiB file passes (4 GiB > 3.5 GiB), but a 4.5 GiB file is refused.
     */
    private const val SAFE_STORAGE_BUFFER = 1024L * 1024 * 1024 // 1GB安全空间
    /**
     * The copy buffer is chunkSize times this value and both stream buffers are twice that. For
     * example, a 4096-byte chunk gives an 81920-byte buffer and 163840-byte stream buffers.
     */
    private const val BUFFER_MULTIPLIER = 20  // 缓冲区乘数
    /**
     * Built from the package name, so the receiver's filter and the PendingIntent use the same
     * action. It is evaluated when the object is first touched, so AppContextHolder must already
     * hold a context by then.
     */
    private val permissionAction = "${AppContextHolder.getContext().packageName}.USB_PERMISSION"

    // 当前连接的USB设备信息
    private var currDevice: UsbMassStorageDevice? = null
    /**
     * Set in setupDevice and cleared in close. hasEnoughSpace treats null as zero free space.
     */
    private var currFileSystem: FileSystem? = null
    /**
     * Points at the Escort directory, not the partition root. A null value tells writeFileToDevice
     * that setup has not finished.
     */
    private var currRootDir: UsbFile? = null

    // 状态标志
    @Volatile
    private var deviceOpen = false

    // 监听器管理
    private val listeners = CopyOnWriteArrayList<DeviceStateListener>()

    /**
     * 初始化USB通信配置
     */
    init {
        // Runs once, on first use of the object and before any device is initialized, so libaums
        // uses the libusb-based communication for every device it opens.
        UsbCommunicationFactory.registerCommunication(LibusbCommunicationCreator())
        UsbCommunicationFactory.underlyingUsbCommunication = UsbCommunicationFactory.UnderlyingUsbCommunication.OTHER
    }

    /**
     * USB权限请求广播接收器
     */
    private val otgPermissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // Broadcasts with any other action are ignored, and no listener is notified for
                // them.
                if (intent == null || intent.action != permissionAction) return

                // 处理权限结果
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Logger.i(TAG, "USB permissions is granted.")
                    // After a grant the whole lookup runs again. This time hasPermission is true,
                    // so setupDevice runs and listeners get DeviceReadyNotifier, followed by the
                    // notification below. A grant therefore calls each listener twice.
                    requestDevicePermission()
                } else {
                    Logger.i(TAG, "not granted USB permissions.")
                }
                // Listeners are called on both grant and denial, so they have to check the
                // resulting state themselves.
                notifyListeners(PermissionResultNotifier)
            } catch (e: Exception) {
                // A failure in requestDevicePermission ends in handleError, which closes the
                // device and throws. Catching it here keeps the receiver from crashing, and
                // listeners are still told.
                Logger.e(TAG, "permission result handling failed", e)
                notifyListeners(PermissionResultNotifier)
            }
        }
    }

    /**
     * 开始处理错误信息
     */
    private fun handleError(e: Exception): Nothing {
        // close() is a no-op when the device is already closed. The new exception wraps e.cause.
        // For a USBDiskDeviceException that cause is its message Throwable, so the localized text
        // survives repeated rethrows.
        Logger.e(TAG, "onError close", e)
        close()
        throw USBDiskDeviceException(e.cause)
    }

    /**
     * 通知设备准备就绪的监听器动作
     */
    private object DeviceReadyNotifier : (DeviceStateListener) -> Unit {
        override fun invoke(listener: DeviceStateListener) {
            listener.onStateChanged()
        }
    }

    /**
     * 通知所有监听器的动作
     */
    private fun notifyListeners(action: (DeviceStateListener) -> Unit) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // inside its callback.
        for (listener in listeners) {
            action(listener)
        }
    }

    // 开始空间验证相关代码
    /**
     * 验证空间
     */
    private fun hasEnoughSpace(vararg files: File): Boolean {
        // Sums the byte lengths of all given files. A file that does not exist has a length of 0.
        val totalSize = files.sumOf { it.length() }
        val freeSpace = currFileSystem?.freeSpace ?: 0L
        return freeSpace - SAFE_STORAGE_BUFFER > totalSize
    }

    /**
     * 授权状态变化监听接口
     */
    interface DeviceStateListener {
        fun onStateChanged()
    }

    /**
     * 添加监听器
     */
    fun addListener(listener: DeviceStateListener) {
        // The check prevents one listener from being registered, and so notified, more than once.
        if (listeners.contains(listener)) return

        listeners.add(listener)
    }

    /**
     * 注册USB权限广播接收器
     */
    private fun registerReceiver() {
        // The application context is used so that registration does not depend on any Activity's
        // lifecycle.
        val context = getContext().applicationContext
        context.registerReceiverCompat(
            otgPermissionReceiver,
            IntentFilter(permissionAction)
        )
    }

    /**
     * 移除监听器
     */
    fun removeListener(listener: DeviceStateListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * 取消广播接收器
     */
    private fun unregisterReceiver2() {
        // unregisterReceiver throws if the receiver is not registered. This happens on error paths
        // that close before registration or close twice.
        try {
            getContext().applicationContext.unregisterReceiver(otgPermissionReceiver)
        } catch (e: Throwable) {
            // 接收器未注册时忽略异常
        }
    }

    /**
     * 关闭USB设备连接并释放资源
     */
    fun close() {
        // The guard makes close idempotent. handleError may call it several times along one
        // failure chain.
        if (!deviceOpen) {
            Logger.i(TAG, "The device is not open, return")
            return
        }
        // 关闭广播接收器
        unregisterReceiver2()

        // 清理资源
        currRootDir = null
        currFileSystem = null
        Logger.i(TAG, "currDevice: $currDevice")
        // Closed only after the file-system and directory references are dropped, so writes that
        // start afterwards fail their null checks.
        currDevice?.close()
        currDevice = null
        // Cleared last. After this, open() may run the full setup again.
        deviceOpen = false
        Logger.i(TAG, "The device is close.")
    }

    /**
     * 判断是否可用
     */
    fun isOpen(): Boolean {
        return deviceOpen
    }

    /**
     * 异步写入单个文件
     */
    fun writeFileAsync(fileName: String, source: File): Observable<Pair<String, Int>> {
        // create runs writeFileToDevice synchronously on whatever thread subscribes, so the caller
        // chooses the scheduler.
        return Observable.create<Pair<String, Int>> { emitter ->
            writeFileToDevice(source, fileName, emitter)
        }.doOnNext(CancelCheckConsumer::invoke)
            .doFinally {
                // Resets the flag when the stream ends in any way, so the next write starts
                // uncancelled. The flag is global and affects whichever write is running.
                cancelled = false
            }
    }

    /**
     * 是否取消写入任务
     */
    @Volatile
    private var cancelled = false

    /**
     * 是否被取消
     */
    fun isCancelled(): Boolean {
        return cancelled
    }

    /**
     * 取消或停止
     */
    fun cancel() {
        // Only sets the flag. The running write notices it at its next progress emission.
        cancelled = true
    }

    /**
     * 在异步写入时检查是否已取消
     */
    private object CancelCheckConsumer : (Pair<String, Int>) -> Unit {
        override fun invoke(pair: Pair<String, Int>) {
            if (isCancelled()) {
                // handleError closes the device and throws a USBDiskDeviceException carrying the
                // code-51 message. RxJava turns this throw inside doOnNext into onError for the
                // subscriber.
                handleError(USBDiskDeviceException(51))
            }
        }
    }


    /**
     * 申请权限结果 监听器
     */
    private object PermissionResultNotifier : (DeviceStateListener) -> Unit {
        override fun invoke(listener: DeviceStateListener) {
            listener.onStateChanged()
        }
    }

    /**
     * 统一持有上下文的实例
     */
    private fun getContext(): Context {
        return AppContextHolder.getContext()
    }

    /**
     * 打开设备
     */
    fun open() {
        // deviceOpen is set before any lookup so that handleError's close() can unregister the
        // receiver and reset the flag. A failing lookup therefore leaves the manager closed and
        // makes open() throw.
        if (deviceOpen) {
            Logger.i(TAG, "The device is open, return")
            return
        }
        deviceOpen = true

        // 初始化后为用户授权做准备，注册广播接收器
        registerReceiver()
        // 打开设备，请求授权
        requestDevicePermission()
        // This line is also reached while a permission request is still pending. In that case
        // isOpen() is true but currRootDir stays null until the user grants permission, so writes
        // fail with code 32.
        Logger.i(TAG, "The device is open.")
    }

    /**
     * 请求USB设备权限
     */
    private fun requestDevicePermission() {
        try {
            val usbManager = getContext().applicationContext.getSystemService(Context.USB_SERVICE) as? UsbManager
                ?: throw USBDiskDeviceException(33)

            val deviceList = usbManager.deviceList
            // Any attached USB device passes this check; the mass-storage filter comes next.
            if (deviceList.isNullOrEmpty()) {
                throw USBDiskDeviceException(31)
            }

            // 获取所有可用存储设备
            val storageDevices = UsbMassStorageDevice.getMassStorageDevices(getContext())
            storageDevices.forEachIndexed { _, uDisk ->
                Logger.i(TAG, "device: ${uDisk.usbDevice}")
            }

            // 跳过名为 Ultra Fast Media Reader 的设备，取第一个存储设备
            val usbStorageDevice = storageDevices.find {
                // Takes the first device whose product name differs from this string; a null name
                // also counts as different.
                it.usbDevice.productName != "Ultra Fast Media Reader"
            }

            if (usbStorageDevice == null) {
                throw USBDiskDeviceException(31)
            }

            // 检查是否已有权限
            if (usbManager.hasPermission(usbStorageDevice.usbDevice)) {
                // If setupDevice fails, its handleError throws into the catch below, which calls
                // handleError again. close is a no-op the second time, and the cause-wrapping
                // keeps the same message.
                setupDevice(usbStorageDevice)
                // 通知设备准备就绪
                notifyListeners(DeviceReadyNotifier)
            } else {
                // 请求权限
                val intent = PendingIntent.getBroadcast(
                    getContext(),
                    0,
                    Intent(permissionAction).setPackage(getContext().packageName),
                    PendingIntent.FLAG_MUTABLE
                )
                // FLAG_MUTABLE lets the system add EXTRA_PERMISSION_GRANTED to the intent, and
                // setPackage keeps the broadcast inside this app. The answer arrives in
                // otgPermissionReceiver.
                usbManager.requestPermission(usbStorageDevice.usbDevice, intent)
            }
        } catch (e: Exception) {
            handleError(e)
        }
    }

    /**
     * 获取可用存储分区，然后打开分区，打开根目录
     */
    private fun setupDevice(uDisk: UsbMassStorageDevice) {
        try {
            // Assigned before init() so that close() can still close the device if init() or a
            // later step fails.
            currDevice = uDisk
            // 初始化usb设备
            uDisk.init()

            // 选择可用空间最大的分区
            val partition = uDisk.partitions.maxBy { partition ->
                partition.fileSystem.freeSpace
            }

            // 输出磁盘信息
            with(partition.fileSystem) {
                // Kept for the free-space check and for the chunk size used when sizing write
                // buffers.
                currFileSystem = this
                Logger.i(TAG, "disk total space: ${FileUtils.formatFileSize(capacity)}");
                Logger.i(TAG, "disk occupied space: ${FileUtils.formatFileSize(occupiedSpace)}");
                Logger.i(TAG, "disk free space: ${FileUtils.formatFileSize(freeSpace)}");
                Logger.i(TAG, "disk chunk size: $chunkSize");
            }

            // 获取或创建 Escort 目录
            val root = partition.fileSystem.rootDirectory
            // An existing Escort entry is reused, and the directory is created only when the
            // search finds nothing.
            currRootDir = root.search("Escort") ?: root.createDirectory("Escort")

        } catch (e: Exception) {
            handleError(e)
        }
    }

    /**
     * 将文件写入到USB设备
     */
    private fun writeFileToDevice(file: File, fileName: String, emitter: ObservableEmitter<Pair<String, Int>>) {
        // Declared outside the try block so the finally block can close whichever streams were
        // opened.
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null
        try {
            if (!file.exists()) {
                emitter.onError(USBDiskDeviceException(11))
                return
            }
            if (!deviceOpen) {
                // Checks run in a fixed order and each reports through onError before any stream
                // opens. A device that is open but still awaiting permission passes this check and
                // then fails the null-root check with code 32.
                emitter.onError(USBDiskDeviceException(21))
                return
            }
            val rootDir = currRootDir
            if (null == rootDir) {
                emitter.onError(USBDiskDeviceException(32))
                return
            }
            //验证空间
            if (!hasEnoughSpace(file)) {
                emitter.onError(USBDiskDeviceException(41))
                return
            }

            // 创建文件
            var usbFile = rootDir.search(fileName)
            // An existing file with the same name is deleted and recreated, so each write replaces
            // the whole file rather than appending.
            usbFile?.delete()
            usbFile = rootDir.createFile(fileName)
            usbFile.length = file.length()

            Logger.i(TAG, "start write: ${usbFile.name}")

            // 缓冲区大小基于文件系统的块大小
            val chunkSize = currFileSystem!!.chunkSize
            val outBufferSize = chunkSize * BUFFER_MULTIPLIER
            val buffer = ByteArray(chunkSize * BUFFER_MULTIPLIER)
            var writeFileBytes = 0L

            // 使用带缓冲的输入输出流
            inputStream = BufferedInputStream(FileInputStream(file), outBufferSize * 2)
            outputStream = BufferedOutputStream(UsbFileOutputStream(usbFile), outBufferSize * 2)

            var currRead = 0

            while (inputStream.read(buffer).also { currRead = it } != -1) {
                // The percentage is computed before the chunk is written, so it reports the bytes
                // already written. For a 100 KB file read in 80 KB pieces, it emits 0 and then 80,
                // never 100. An empty file never enters the loop, so the division by its length
                // does not run.
                val percent = (writeFileBytes * 100.0f / file.length()).toInt()
                emitter.onNext(Pair(fileName, percent))
                // 写入目标设备
                outputStream.write(buffer, 0, currRead)
                writeFileBytes += currRead
            }

            Logger.i(TAG, "end write: ${usbFile.name}")
            // Closing explicitly flushes the buffered data before onComplete, so completion means
            // every byte has been passed to the USB stream.
            outputStream.close()
            emitter.onComplete()

        } catch (e: Exception) {
            // tryOnError does not throw when the subscriber has already disposed, for example
            // after a cancellation.
            emitter.tryOnError(e)
        } finally {
            runCatching {
                inputStream?.close()
                outputStream?.close()
            }
        }
    }
}
