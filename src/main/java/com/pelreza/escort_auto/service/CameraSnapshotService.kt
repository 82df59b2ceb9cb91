/*
 * A started Android service that watches the camera state, opens an RGBA ImageReader at the
 * preview size when the state is 1 and releases it when the state is -1, and saves one preview
 * frame as a JPEG for each accepted snapshot request from SnapshotRegistry. A request only raises
 * snapshotInProgress. The next frame delivered on the worker HandlerThread sees that flag, writes
 * the file, refreshes media, posts a toast and clears the flag. The running flag tracks whether a
 * reader is live, so requests arriving before initialisation or after release are rejected.
 */
package com.pelreza.escort_auto.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import androidx.lifecycle.LifecycleService
import camera.CameraController
import camera.SnapshotRegistry
import imaging.saveAsJpeg
import log.Logger2
import app.agent.MediaFileAgent
import app.toast.ToastManager
import app.sdk.MainThreadChecker
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

/**监听相机预览的视频流，按需抓拍并保存照片
 */
class CameraSnapshotService : LifecycleService() {
    companion object {
        private const val TAG = "CameraSnapshotService"

        /**
         * Reuses the cached intent when there is one, so calling start twice delivers another
         * start command to the same service rather than building a new intent.
         */
        fun start(context: Context) {
            var intent = serviceIntent ?: Intent(context, CameraSnapshotService::class.java)
            context.startService(intent)
            serviceIntent = intent
        }

        /**
         * Does nothing if start was never called or stop already ran; the cache is cleared first
         * so a later start builds a fresh intent.
         */
        fun stop(context: Context) {
            val intent = serviceIntent ?: return
            serviceIntent = null
            context.stopService(intent)
        }

        private var serviceIntent: Intent? = null

        /**
         * A null size, a non-positive size, a null state or any other value leaves the current
         * reader untouched.
         */
        private fun onCameraStateChanged(cs: CameraSnapshotService, state: Int?) {
            when (state) {
                1 -> {
                    //初始化
                    Logger2.debug(TAG, "prepared state:try initialize", null)
                    val previewSize = CameraController.previewSize().value
                    if (previewSize == null) {
                        Logger2.warn(TAG, "camera state is prepared but size is null", null)
                        return
                    }
                    if (previewSize.width <= 0 || previewSize.height <= 0) {
                        Logger2.warn(TAG, "invalid size($previewSize)", null)
                        return
                    }
                    //初始化
                    cs.initImageReader(previewSize.width, previewSize.height)
                }
                -1 -> {
                    //释放
                    Logger2.debug(TAG, "idle state(${state}),try release", null)
                    cs.releaseImageReader()
                }
                else -> {
                    //do nothing
                }
            }

        }

        private fun showToastNow(message: String) {
            ToastManager.show(message)
        }
    }

    private var previewSize: Size? = null
    private var imageReader: ImageReader? = null
    private var workHandler: Handler? = null
    /**
     * True from the end of a successful initImageReader until releaseImageReader runs.
     */
    private val running = AtomicBoolean(false)

    /**
     * Set by beginSnapshot on the caller's thread, then read and cleared by the image listener on
     * the worker thread.
     */
    private val snapshotInProgress = AtomicBoolean(false)

    private val actionListener = SnapshotActionListener()

    private val mainHandler = Handler(Looper.getMainLooper())


    private inner class SnapshotActionListener : SnapshotRegistry.SnapshotListener {
        override fun onSnapshot(): Boolean {
            Logger2.debug(TAG, "snap shot action", null)
            beginSnapshot()
            return true
        }
    }

    private inner class ImageAvailableListener : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader?) {
            if (reader == null) return
            // acquireLatestImage skips older queued frames. use closes the image on every path,
            // including the early return when no snapshot is pending, so the reader's two buffers
            // never stay full and stall the stream.
            reader.acquireLatestImage()?.use { image ->
                if (!snapshotInProgress.get()) {
                    return
                }
                //保存到本地
                val photoFile = File(MediaFileAgent.newPhotoFilePath())
                try {
                    val start = System.currentTimeMillis()
                    val success = saveAsJpeg(image, photoFile.absolutePath, 100)
                    if (!success) {
                        // Both this failure and the missing-file case go to the catch block, which
                        // deletes any partial file and shows the failure toast.
                        throw RuntimeException("save file to local failed")
                    }
                    if (!photoFile.exists()) {
                        throw  FileNotFoundException("file not found")
                    }
                    MediaFileAgent.refreshMediaAsync(photoFile.absolutePath, 2)
                    val cost = System.currentTimeMillis() - start
                    postToast("照片已保存")
                    Logger2.debug(TAG, "snapshot success(${cost}):${photoFile.absolutePath}", null)
                } catch (e: Exception) {
                    photoFile.delete()
                    postToast("抓拍失败")
                    Logger2.warn(TAG, "snapshot failed:${e.message}", null)
                } finally {
                    // Clearing in finally lets the next request through whether saving succeeded
                    // or failed, so each request saves at most one frame.
                    snapshotInProgress.set(false)
                }
            }

        }
    }


    override fun onCreate() {
        super.onCreate()
        SnapshotRegistry.register(actionListener)
        observeCameraState()
    }

    private fun observeCameraState() {
        val cs = this
        // The observer is bound to the service lifecycle, so state changes stop arriving once the
        // service is destroyed.
        CameraController.cameraState().observe(this) { state -> onCameraStateChanged(cs, state) }
    }

    override fun onDestroy() {
        super.onDestroy()
        SnapshotRegistry.unregister(actionListener)
        releaseImageReader()
    }

    @SuppressLint("WrongConstant")
    private fun initImageReader(width: Int, height: Int) {
        // The same size while running is a no-op. A different size falls through and rebuilds both
        // the reader and the worker thread.
        if (running.get()) {
            if (previewSize?.width == width && previewSize?.height == height) {
                Logger2.debug(TAG, "isRunning and size not changed,ignore", null)
                return
            }
        }
        //已有资源未释放
        if (imageReader != null) {
            Logger2.warn(TAG, "image reader is not null,release first", null)
            releaseImageReader()
        }
        //开始工作线程
        startHandlerThread()
        //初始化image reader
        val ir = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        // Frames are delivered on the worker thread, so JPEG encoding and file writes stay off the
        // main thread.
        ir.setOnImageAvailableListener(ImageAvailableListener(), workHandler)
        //预览 开始数据采集
        CameraController.startPreview(ir.surface, width, height)
        // Fields are stored only after startPreview returns, so running stays unchanged if
        // creating the reader or starting the preview throws.
        this.imageReader = ir
        this.previewSize = Size(width, height)
        this.running.set(true)
        Logger2.debug(TAG, "image reader initialize success", null)
    }

    private fun releaseImageReader() {
        imageReader?.close()
        imageReader = null
        stopHandlerThread()
        running.set(false)
        Logger2.debug(TAG, "imageReader released", null)
    }

    private fun startHandlerThread() {
        val handlerThread = HandlerThread("thread.camera.snapshot").apply { this.start() }
        workHandler = Handler(handlerThread.looper)
    }

    private fun stopHandlerThread() {
        val handler = workHandler
        workHandler = null
        // Drops queued frame callbacks before quitting the looper. The join waits at most 50 ms,
        // and runCatching swallows an interrupt.
        handler?.removeCallbacksAndMessages(null)
        //停止线程
        val thread = handler?.looper?.thread
        if (thread is HandlerThread) {
            thread.quit()
            runCatching {
                thread.join(50)
            }
        }
    }

    private fun beginSnapshot(): Boolean {
        Logger2.debug(TAG, "startSnapshot", null)
        MainThreadChecker.isMainThread()
        if (!running.get()) {
            Logger2.debug(TAG, "service is not running", null)
            return false
        }

        // Requests that arrive while a frame is pending are rejected; only the image listener
        // clears the flag.
        if (snapshotInProgress.get()) {
            Logger2.debug(TAG, "has snapshot task in running", null)
            return false
        }
        snapshotInProgress.set(true)
        return true
    }

    private fun postToast(message: String) {
        // Cancels any toast not yet shown, so two results within 300 ms display only the later
        // message.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ showToastNow(message) }, 300)
    }


}
