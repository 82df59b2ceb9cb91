package encoder

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.opengl.EGLContext
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import egl.EglCore
import filter.ScreenFilter
import glcamera.GLCameraManager.TextureObserver
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import log.Logger2

/**
 * A video encoder that uses OpenGL ES for efficient GPU-accelerated rendering and encoding.
 *
 * Features:
 * - Hardware-accelerated H.264 encoding using MediaCodec
 * - OpenGL ES rendering to Surface for efficient processing
 * - Configurable size, frame rate and bitrate
 * - Real-time frame processing with presentation timestamps
 * - Background thread for encoding operations
 *
 * Threading model:
 * - Encoder thread: Runs OpenGL rendering and output draining
 * - Caller threads: Interface and lifecycle management
 *
 * Resource management:
 * - Proper cleanup of OpenGL resources (EGL context, surfaces)
 * - MediaCodec lifecycle management
 * - Thread synchronization with timeouts
 *
 * @param tag Debug tag for logging
 */
class VideoEncoder(tag: String) : BaseEncoder(tag), TextureObserver {
    private val logTag3 = "${tag}VideoEncoder"

    /** Video width in pixels */
    private var width = -1

    /** Video height in pixels */
    private var height = -1

    /** Target frame rate in fps */
    private var frameRate = 30

    /** Target bitrate in bits/sec */
    private var bitrate = 6_000_000

    /** EGL rendering context for OpenGL operations */
    private var eglCore: EglCore? = null

    /** Input surface for MediaCodec encoding */
    private var inputSurface: Surface? = null

    /** EGL surface bound to the encoder's input surface */
    private var eglSurface: EGLSurface? = null

    /** Screen filter for rendering operations */
    private var renderer: ScreenFilter? = null

    /** OpenGL ES context for shared resources */
    private var eglContext: EGLContext? = null

    /** Handler for encoding operations on dedicated thread */
    private var handler: Handler? = null

    /**
     * Checks if a shared OpenGL context is attached
     * @return true if a shared context is attached
     */
    override fun isAvailable() = eglContext != null

    /**
     * Callback for when the OpenGL context is lost
     * Triggers context detachment
     */
    override fun onRelease() {
        Logger2.debug(logTag3, "onShareContextDetached")
        // Only GL objects are released; the encoder thread and codec input surface stay for the next context.
        handler?.run {
            removeCallbacksAndMessages(null)
            post { releaseGlResources() }
        }
    }

    /**
     * Releases GL objects tied to the shared context, keeping the codec input surface
     */
    private fun releaseGlResources() {
        try {
            renderer?.release()
            eglCore?.destroySurface(eglSurface)
            eglCore?.release()
        } catch (e: Exception) {
            Logger2.error(logTag3, "onRelease:release gl error", e)
        } finally {
            renderer = null
            eglSurface = null
            eglCore = null
            eglContext = null
        }
    }

    /**
     * Callback for when a new OpenGL context is available
     * @param eglContext New OpenGL context
     */
    override fun onGlContextReady(eglContext: EGLContext) {
        if (!isRunning) return
        // EGL setup runs on the encoder thread, the same thread that later makes the context
        // current to draw.
        handler!!.post {
            attachShareContext(eglContext)
        }
    }

    /**
     * Callback for texture updates from camera frames
     * @param textureId OpenGL texture ID
     * @param timestamp Frame timestamp in nanoseconds
     */
    override fun onTextureUpdated(textureId: Int, timestamp: Long) {
        if (!isRunning) return
        // Frames are drawn on the encoder thread in arrival order. The timestamp is in
        // nanoseconds.
        handler!!.post { drawFrame(textureId, timestamp) }
    }

    /**
     * Creates and configures the video encoder
     * @return Configured MediaCodec instance
     */
    @Throws(IOException::class)
    override fun createCodec(): MediaCodec {
        val mediaFormat = MediaFormat.createVideoFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC, width, height
        ).apply {
            setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
            )
            setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL)
            // Input comes from the Surface, not byte buffers, so queueInput is not used for video.
            setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            )
        }
        return MediaCodec.createEncoderByType(
            MediaFormat.MIMETYPE_VIDEO_AVC
        ).apply {
            configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            inputSurface = createInputSurface()
        }
    }

    /**
     * Starts the video encoding process
     * @throws IllegalStateException if dimensions are invalid
     */
    @Throws(IOException::class)
    override fun start() {
        // Dimensions are checked before any thread starts, so a failure leaves nothing running.
        if (width <= 0 || height <= 0) {
            throw IllegalStateException("start:width or height is illegal")
        }
        startBackgroundThread()
        super.start()
        Logger2.debug(logTag3, "startEncoder:started")
    }

    /**
     * Stops the encoding process and releases all resources
     */
    override fun stop() {
        super.stop()
        // With running already false, any queued frame or attach task returns early. Detaching
        // then releases GL objects on the encoder thread.
        detachShareContext()
        Logger2.debug(logTag3, "stopEncoder:stopped")
    }

    /**
     * Detaches and releases the shared OpenGL context thread
     * Uses a countdown latch to ensure proper cleanup
     */
    private fun detachShareContext() {
        Logger2.debug(logTag3, "detachShareContext")
        handler?.run {
            val latch = CountDownLatch(1)
            // Pending frames and attach tasks are dropped so the release runs next.
            removeCallbacksAndMessages(null)
            post {
                releaseResources()
                latch.countDown()
            }
            try {
                // The wait is at most 200 ms. After a timeout or interrupt, the thread is stopped
                // anyway.
                latch.await(200, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                Logger2.warn(logTag3, "latch wait timeout", e)
            }
        }
        // This runs even when there is no handler, so stop is harmless after a failed start.
        stopBackgroundThread()
    }

    /**
     * Initializes encoder parameters and prepares for encoding
     * @param width Video width in pixels
     * @param height Video height in pixels
     * @param frameRate Target frame rate
     * @param bitrate Target bitrate
     * @throws IllegalStateException if encoder is already running
     */
    fun initialize(width: Int, height: Int, frameRate: Int, bitrate: Int) {
        if (isRunning) throw IllegalStateException("initialize:encoder is running")
        this.width = width
        this.height = height
        this.frameRate = frameRate
        this.bitrate = bitrate
        Logger2.debug(logTag3, "initialize:[$width x $height],$frameRate,$bitrate")
    }

    /**
     * Starts the background thread for encoding
     */
    private fun startBackgroundThread() {
        // A second start without a stop keeps the existing thread.
        val thread = handler?.looper?.thread
        if (thread is HandlerThread && thread.isAlive) {
            Logger2.warn(logTag3, "startBackgroundThread:thread is alive")
            return
        }
        HandlerThread("thread.name.video.encoder").also {
            it.start()
            handler = Handler(it.looper)
            Logger2.debug(logTag3, "startBackgroundThread: thread started")
        }
    }

    /**
     * Stops the background thread for encoding
     */
    private fun stopBackgroundThread() {
        val handler = handler
        // The field is cleared before quitting, so no new work is posted through it.
        this.handler = null
        try {
            val thread = handler?.looper?.thread
            (thread as? HandlerThread)?.quit()
            (thread as? HandlerThread)?.join(500)
        } catch (_: Throwable) {
        }
        Logger2.debug(logTag3, "stopBackground: thread stopped")
    }

    /**
     * Releases all OpenGL resources and EGL context when shutting down
     */
    private fun releaseResources() {
        try {
            // Release order is filter, EGL surface, codec input surface, then the EGL core.
            renderer?.release()
            eglCore?.destroySurface(eglSurface)
            inputSurface?.release()
            Logger2.debug(logTag3, "stopEncoder:inputSurface released")
        } catch (e: Exception) {
            Logger2.error(logTag3, "stopEncoder:release surface error", e)
        } finally {
            renderer = null
            eglSurface = null
            inputSurface = null
        }
        try {
            eglCore?.release()
            Logger2.debug(logTag3, "stopEncoder:egl core released")
        } catch (e: Exception) {
            Logger2.error(logTag3, "stopEncoder:release egl core error", e)
        } finally {
            eglCore = null;
        }
        // Clearing this makes isAvailable() return false.
        eglContext = null
    }

    /**
     * Attaches the shared OpenGL context and initializes GL rendering
     * @param eglContext OpenGL context to share
     */
    private fun attachShareContext(eglContext: EGLContext) {
        if (!isRunning) return
        try {
            this.eglContext = eglContext
            // The new context shares with the given one, so texture ids from that context can be
            // drawn here.
            val egl = EglCore(eglContext, 1)
            eglCore = egl
            // Rendering targets the codec's input surface created in createCodec.
            eglSurface = egl.createWindowSurface(inputSurface)
            egl.makeCurrent(eglSurface)
            val filter = ScreenFilter()
            filter.initProgram()
            filter.onSurfaceChanged(width, height)
            renderer = filter
            // The context is not left current here. drawFrame makes it current for each frame.
            egl.releaseCurrent()
            Logger2.debug(logTag3, "attachShareContext:initialize success")
        } catch (e: Exception) {
            if (isRunning) {
                Logger2.error(logTag3, "attachShareContext:initialize error", e)
                listener?.onError(e)
            }
        }
    }

    /**
     * Renders a single frame and sends it to the encoder
     * @param textureId OpenGL texture ID containing the frame
     * @param timestamp Frame timestamp in nanoseconds
     */
    private fun drawFrame(textureId: Int, timestamp: Long) {
        if (!isRunning) return
        try {
            val egl = eglCore!!
            egl.makeCurrent(eglSurface)
            if (egl.tryMakeCurrent(eglSurface)) {
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                renderer!!.draw(textureId)
                // The nanosecond timestamp becomes the presentation time of the encoded frame.
                egl.setPresentationTime(eglSurface, timestamp)
                egl.swapBuffers(eglSurface)
                egl.releaseCurrent()
                // No callback is set on the video codec, so output is drained synchronously after
                // each frame.
                drainOutput()
            } else {
                throw RuntimeException("make current failed")
            }
        } catch (e: Exception) {
            if (isRunning) {
                Logger2.error(logTag3, "onTextureChanged:draw frame error", e)
                listener?.onError(e)
            }
        }
    }

    companion object {
        /** Interval between I-frames in seconds */
        private const val IFRAME_INTERVAL = 1
    }
}
