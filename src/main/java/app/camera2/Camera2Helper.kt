/*
 * Drives one Camera2 device through open, preview and close, and reports results to a
 * PreviewListener on the main thread. A caller sets a config and listener, then calls open(),
 * which picks a camera and preview size and requests the device. Device callbacks run on a
 * background HandlerThread, and MSG_OPENED, MSG_ERR and MSG_CLOSED carry their results to
 * MainHandler. After onCameraOpened the caller passes a SurfaceTexture to startPreview(), which
 * builds a capture session with a repeating preview request. An atomic state integer orders these
 * steps, and a one-permit semaphore keeps releaseCamera() from closing the device while an open
 * request is still pending.
 */
package app.camera2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import app.camera.config.Camera2Config
import error.ApiException
import error.ApiException.InternalException
import error.ApiException.NotSupportedException
import error.ApiException.PermissionDeniedException
import error.ApiException.UnknownException
import error.ApiException.UnusedTimeoutException
import java.lang.ref.WeakReference
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import log.Logger2

/**
 * The context supplies the CameraManager, the camera permission check and, on API 28+, the main
 * executor for session callbacks.
 */
class Camera2Helper(val context: Context) : CameraController<Camera2Config> {
    private var config: Camera2Config? = null
    private var listener: PreviewListener? = null
    /**
     * Set by selectCamera(); it sizes the SurfaceTexture buffer in startPreview() and is the size
     * reported through MSG_OPENED.
     */
    private var previewSize: Size? = null
    private var surfaceTexture: SurfaceTexture? = null
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * Single permit: open() takes it before openCamera and a device callback gives it back;
     * releaseCamera() waits for it so the device is not closed while an open request is in flight.
     */
    private val cameraLock = Semaphore(1)
    /**
     * True while the permit is held by open(); a device callback gives it back only then.
     */
    private val lockHeld = AtomicBoolean(false)
    /**
     * Posts to the main looper, so every listener callback runs on the main thread.
     */
    private val mainHandler = MainHandler(this)
    /**
     * Assigned only in onOpened and cleared by releaseCamera().
     */
    private var cameraDevice: CameraDevice? = null
    private var cameraId: String? = null
    private val stateCallback = CameraStateCallback()
    /**
     * Null while no camera thread runs; device callbacks, and session callbacks before API 28, are
     * delivered on it.
     */
    private var backgroundHandler: Handler? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Written from the caller, the main handler and camera callbacks, so steps that must start
     * from one specific state use compareAndSet; the constants below give the order.
     */
    private val state = AtomicInteger(CAMERA_STATE_CLOSED)

    override fun setListener(listener: PreviewListener) {
        this.listener = listener
    }

    @Throws(UnusedTimeoutException::class)
    override fun startPreview(st: SurfaceTexture) {
        // A running preview is torn down first; stopPreview() drops the state to OPENED so the
        // compareAndSet below can pass.
        if (state.get() == CAMERA_STATE_PREVIEWING) {
            Logger2.debug(TAG, "is previewing,stop first", null)
            stopPreview()
        }
        // INTERNAL_PREVIEWING marks a session still being built; it becomes PREVIEWING only after
        // onConfigured sets the repeating request. Any state but OPENED, such as OPENING before
        // onCameraOpened, throws here.
        if (!state.compareAndSet(CAMERA_STATE_OPENED, CAMERA_STATE_INTERNAL_PREVIEWING)) {
            throw IllegalStateException("invalid camera state(${state.get()})")
        }

        val size = previewSize ?: throw UnusedTimeoutException("preview size is null")
        // Makes the texture's buffers match what the camera streams, e.g. a 1280x720 preview size
        // gives 1280x720 buffers.
        st.setDefaultBufferSize(size.width, size.height)
        surfaceTexture = st
        try {
            val outs = listOf(Surface(st))
            val builder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            outs.forEach { builder.addTarget(it) }
            val callback = object : CameraCaptureSession.StateCallback() {
                override fun onConfigureFailed(session: CameraCaptureSession) {
                    Logger2.debug(TAG, "session configure failed", null)
                    captureSession = null
                    // Falls back to OPENED so startPreview() can be retried; the check keeps
                    // CLOSED_ or ERROR from being overwritten.
                    if (state.get() >= CAMERA_STATE_OPENED) {
                        state.set(CAMERA_STATE_OPENED)
                    }
                }

                override fun onConfigured(session: CameraCaptureSession) {
                    Logger2.debug(TAG, "session configure success", null)
                    try {
                        captureSession = session
                        captureSession!!.setRepeatingRequest(
                            builder.build(),
                            null,
                            backgroundHandler
                        )
                        // Moves on only from INTERNAL_PREVIEWING, so a stopPreview() that ran
                        // during configuration is not undone.
                        state.compareAndSet(
                            CAMERA_STATE_INTERNAL_PREVIEWING,
                            CAMERA_STATE_PREVIEWING
                        )
                    } catch (e: Exception) {
                        // Failures after the camera has closed or failed are only logged, so a
                        // late callback does not set off another release.
                        if (state.get() >= CAMERA_STATE_OPENED) {
                            Logger2.error(TAG, "start preview occur error", e)
                            val ex = InternalException("setRepeatingRequest err", e)
                            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_ERR, ex))
                        } else {
                            Logger2.warn(TAG, "camera not in opened state($state),ignore", null)
                        }
                    }
                }
            }
            // On API 28+ session callbacks run on the main executor; before that they run on
            // backgroundHandler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val configurations = outs.mapTo(ArrayList(outs.size)) { OutputConfiguration(it) }
                val sessionConfig = SessionConfiguration(
                    SessionConfiguration.SESSION_REGULAR,
                    configurations,
                    context.mainExecutor,
                    callback
                )
                cameraDevice!!.createCaptureSession(sessionConfig)
            } else {
                cameraDevice!!.createCaptureSession(outs, callback, backgroundHandler)
            }
            Logger2.debug(TAG, "create capture session success", null)
        } catch (e: Exception) {
            val ex = InternalException("start preview failed", e)
            Logger2.warn(TAG, "create capture session failed", ex)
            if (state.get() >= CAMERA_STATE_OPENED) {
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_ERR, ex))
            }
        }
    }

    /**
     * Returns the smallest-area size at least width x height, else the first choice. E.g. choices
     * 1920x1080, 1280x720, 640x480 with 1000x700 keep the first two, and 1280x720 wins with area
     * 921600. With 2000x2000 none qualify and 1920x1080 is returned; an empty array makes
     * choices[0] throw.
     */
    fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int): Size {
        val bigEnough = ArrayList<Size>()
        val notBigEnough = ArrayList<Size>()
        for (option in choices) {
            if (option.width >= width && option.height >= height) {
                bigEnough.add(option)
            } else {
                notBigEnough.add(option)
            }
        }
        if (bigEnough.isNotEmpty()) {
            val size = bigEnough.minByOrNull { x -> x.width * x.height }!!
            Logger2.debug(TAG, "bigEnough.size=${bigEnough.size}", null)
            return size
        }
        Logger2.warn(TAG, "Couldn't find any preview size bigger than required.", null)
        return choices[0]
    }

    /**
     * Stops the repeating request before closing the session; the finally block clears both fields
     * even when either call throws.
     */
    fun closeSession() {
        try {
            captureSession?.also { session ->
                session.stopRepeating()
                session.close()
            }
        } catch (e: Exception) {
            Logger2.warn(TAG, "close session failed", e)
        } finally {
            surfaceTexture = null
            captureSession = null
        }
    }

    /**
     * Order: session first, then the device under cameraLock, then the background thread. This
     * waits up to 2500 ms for a pending open to reach a device callback.
     */
    fun releaseCamera() {
        Logger2.debug(TAG, "release internal", null)
        closeSession()
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw TimeoutException("try lock camera timeout")
            }
            // If open() still held the permit, the wait above lasted until onOpened, onError or
            // onClosed gave it back.
            cameraDevice?.close()
        } catch (e: Exception) {
            Logger2.warn(TAG, "camera device close failed", e)
        } finally {
            runCatching { cameraLock.release() }
            cameraDevice = null
        }
        // Runs after the device is closed, since device callbacks are delivered on this thread.
        stopBackgroundThread()
        // Drops any queued MSG_OPENED or MSG_ERR so nothing more reaches the listener for the
        // released device.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Picks the first entry in cameraIdList whose id equals the configured id or whose LENS_FACING
     * equals the configured lens face, and stores its id and chosen preview size. Cameras without
     * SurfaceHolder output sizes are skipped. With no match nothing is assigned and only a warning
     * is logged; CameraAccessException is logged, not rethrown, so open() judges the outcome only
     * by cameraId and previewSize.
     */
    fun selectCamera() {
        try {
            val id = config?.getCameraId().toString()
            for (cameraId in cameraManager.cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (id == cameraId || cOrientation == config?.getLensFace()) {
                    val streamConfigMap =
                        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    val outSizes = streamConfigMap?.getOutputSizes(SurfaceHolder::class.java)
                        ?: continue
                    val optimalSize = chooseOptimalSize(
                        outSizes,
                        config!!.getWidth(),
                        config!!.getHeight()
                    )
                    previewSize = Size(optimalSize.width, optimalSize.height)
                    this.cameraId = cameraId
                    Logger2.debug(TAG, "optimalSize: $optimalSize", null)
                    return
                }
            }
            Logger2.warn(TAG, "Could not find camera with lens facing: ${config?.getLensFace()}", null)
        } catch (e: CameraAccessException) {
            Logger2.error(TAG, "Could not access the camera.", e)
        }
    }

    /**
     * The compareAndSet lets only the first caller among the failure path, onOpened, onError and
     * onClosed give the permit back, e.g. onError followed by onClosed releases one permit, not
     * two.
     */
    private fun releaseOpenLock() {
        if (lockHeld.compareAndSet(true, false)) cameraLock.release()
    }

    /**
     * Creates the camera callback thread once; calls while a handler exists do nothing.
     */
    fun startBackgroundThread() {
        Logger2.debug(TAG, "start background thread", null)
        if (backgroundHandler == null) {
            val cameraBackgroundThread = HandlerThread("CameraBackground")
            cameraBackgroundThread.start()
            val backgroundLooper = cameraBackgroundThread.looper
            backgroundHandler = Handler(backgroundLooper)
        }
    }

    /**
     * Clears the field before quitting so later calls return early; pending messages are removed,
     * the looper is quit and the thread joined for at most 50 ms, with any exception ignored.
     */
    fun stopBackgroundThread() {
        Logger2.debug(TAG, "stop background thread", null)
        if (backgroundHandler == null) {
            return
        }
        val handler = backgroundHandler
        backgroundHandler = null
        handler ?: return
        handler.removeCallbacksAndMessages(null)
        try {
            handler.looper.quit()
            handler.looper.thread.join(50)
        } catch (_: Exception) {
        }
    }

    /**
     * Leaves the device open; only OPENED, INTERNAL_PREVIEWING and PREVIEWING are brought back to
     * OPENED, while CLOSED_, CLOSED, OPENING and ERROR stay as they are.
     */
    fun stopPreview() {
        Logger2.debug(TAG, "stop preview", null)
        closeSession()
        if (state.get() >= CAMERA_STATE_OPENED) {
            state.set(CAMERA_STATE_OPENED)
        }
    }

    /**
     * Compared with equals; the config is only read later, when open() calls selectCamera().
     */
    override fun setConfig(config: Camera2Config) {
        if (this.config == config) {
            Logger2.debug(TAG, "config not changed, ignore", null)
            return
        }
        this.config = config
    }

    /**
     * true only means openCamera was requested. The device opens asynchronously and is reported
     * through onCameraOpened. Every failure returns false; all but a call while OPENING or in a later
     * state also post MSG_ERR.
     */
    @SuppressLint("MissingPermission")
    override fun open(): Boolean {
        var ex: ApiException? = null
        try {
            // OPENING and every later state up to PREVIEWING are rejected here.
            if (state.get() >= CAMERA_STATE_OPENING) {
                Logger2.warn(TAG, "invalid state($state), waiting...", null)
                return false
            }
            if (context.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                throw PermissionDeniedException()
            }
            // OPENING is set before waiting on the lock, so a second open() during the wait
            // returns false at the state check.
            state.set(CAMERA_STATE_OPENING)
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw TimeoutException("Time out waiting to lock camera opening.")
            }
            lockHeld.set(true)
            // Checked again because close() or an error message can change the state while this
            // thread waited up to 2500 ms.
            if (state.get() != CAMERA_STATE_OPENING) {
                Logger2.warn(TAG, "camera state is not OPENING, but $state", null)
                return false
            }
            selectCamera()
            startBackgroundThread()
            // cameraId and previewSize come from selectCamera(), which reports no failure itself.
            if (cameraId.isNullOrBlank() || previewSize == null || previewSize!!.run { width > 0 || height > 0 }
                    .not()
            ) {
                throw NotSupportedException("not found suitable camera")
            }
            // Returns at once; the outcome arrives on stateCallback, running on backgroundHandler.
            cameraManager.openCamera(cameraId!!, stateCallback, backgroundHandler)
        } catch (e: InterruptedException) {
            ex = InternalException("Interrupted while trying to lock opening", e)
        } catch (e: CameraAccessException) {
            ex = InternalException("camera cant be accessed , try again later", e)
        } catch (ope: NullPointerException) {
            ex = NotSupportedException(ope.message.orEmpty())
        } catch (ope: ApiException) {
            ex = ope
        } catch (ope: Exception) {
            ex = UnknownException(ope.message.orEmpty(), ope)
        } catch (ope: AssertionError) {
            // AssertionError is an Error, not an Exception, so it needs its own branch.
            ex = NotSupportedException("assertError:fps cant be null(${ope.message})")
        }
        return if (ex == null) {
            Logger2.debug(TAG, "open camera success", null)
            true
        } else {
            Logger2.debug(TAG, "open camera failed", null)
            // Gives back the permit if this call took it; MSG_ERR then makes MainHandler release
            // the camera and set ERROR.
            releaseOpenLock()
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_ERR, ex))
            false
        }
    }

    /**
     * releaseCamera() clears the main queue before MSG_CLOSED is posted, so onCameraClosed comes
     * after any earlier queued message. CLOSED_ lets onClosed tell this close from others, and
     * since it is below OPENING, open() may be called again.
     */
    override fun close() {
        Logger2.debug(TAG, "close camera", null)
        releaseCamera()
        state.set(CAMERA_STATE_CLOSED_)
        mainHandler.sendMessage(mainHandler.obtainMessage(MSG_CLOSED))
    }

    /**
     * Holds the helper weakly so queued messages do not keep it alive; messages arriving after it
     * is collected are dropped.
     */
    class MainHandler(helper: Camera2Helper) : Handler(Looper.getMainLooper()) {
        private val helperRef = WeakReference<Camera2Helper?>(helper)

        override fun handleMessage(msg: Message) {
            val helper = helperRef.get() ?: return
            when (msg.what) {
                MSG_ERR -> {
                    helper.releaseCamera()
                    // ERROR is below OPENING, so open() can be called again once the listener
                    // hears of the failure.
                    helper.state.set(CAMERA_STATE_ERROR)
                    helper.listener?.onCameraError2(msg.obj as ApiException)
                }
                MSG_OPENED -> try {
                    val size = msg.obj as? Size
                    if (size == null) {
                        Logger2.warn(TAG, "msg open : preview size is null", null)
                        return
                    }
                    // Only the first report after an open moves OPENING to OPENED; if close() or
                    // an error changed the state meanwhile, onCameraOpened is not called.
                    if (helper.state.compareAndSet(
                            CAMERA_STATE_OPENING,
                            CAMERA_STATE_OPENED
                        )
                    ) {
                        Logger2.debug(TAG, "onCamera Opened:$size", null)
                        helper.listener?.onCameraOpened(size.width, size.height)
                    } else {
                        Logger2.warn(TAG, "had already report first frame", null)
                    }
                } catch (e: Exception) {
                    val ex = InternalException("start preview error", e)
                    Logger2.warn(TAG, ex.message, ex)
                    sendMessage(Message.obtain(this, MSG_ERR, ex))
                }
                MSG_CLOSED -> {
                    helper.listener?.onCameraClosed()
                }
            }
        }
    }

    /**
     * Runs on backgroundHandler. onOpened, onError and onClosed give back the cameraLock permit
     * while open() holds it; onDisconnected closes the device.
     */
    inner class CameraStateCallback : CameraDevice.StateCallback() {
        override fun onClosed(camera: CameraDevice) {
            Logger2.debug(TAG, "Camera ${camera.id} closed", null)
            releaseOpenLock()
            // Unless close() has set CLOSED_, a closed device is reported to the listener as an
            // error.
            if (state.get() != CAMERA_STATE_CLOSED_) {
                val ue = UnknownException("camera device closed")
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_ERR, ue))
            }
        }

        override fun onDisconnected(camera: CameraDevice) {
            Logger2.debug(TAG, "Camera ${camera.id} disconnected", null)
            // Closing leads to onClosed, which gives back the permit and reports the loss.
            camera.close()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            releaseOpenLock()
            // Maps the StateCallback error codes to text; the raw code is still written in the log
            // line.
            val message = when (error) {
                CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Camera device encountered a fatal error."
                CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Camera device is disabled due to a device policy."
                CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera device is currently in use."
                CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Camera device has been disconnected because it was needed for another high-priority use."
                CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum number of cameras in use."
                else -> "Unknown camera error: $error"
            }
            Logger2.warn(TAG, "Camera ${camera.id} error: $error($message)", null)
            val obtainMessage = mainHandler.obtainMessage(MSG_ERR, InternalException(message))
            mainHandler.sendMessage(obtainMessage)
        }

        override fun onOpened(camera: CameraDevice) {
            Logger2.debug(TAG, "Camera ${camera.id} opened:$previewSize", null)
            // Stored before the permit is given back and MSG_OPENED is posted, so releaseCamera()
            // and startPreview() called from onCameraOpened find the device.
            cameraDevice = camera
            releaseOpenLock()
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_OPENED, previewSize))
        }
    }

    companion object {
        private const val TAG = "Camera2Helper"

        // Camera states held in `state`
        private const val CAMERA_STATE_ERROR = -3
        /**
         * Order matters because checks use >=: OPENED 2, INTERNAL_PREVIEWING 3 and PREVIEWING 4
         * all pass >= OPENED, while ERROR -3 and CLOSED_ -2 sit below OPENING, so open() accepts
         * them.
         */
        private const val CAMERA_STATE_CLOSED_ = -2
        private const val CAMERA_STATE_CLOSED = 0
        private const val CAMERA_STATE_OPENING = 1
        private const val CAMERA_STATE_OPENED = 2
        private const val CAMERA_STATE_INTERNAL_PREVIEWING = 3
        private const val CAMERA_STATE_PREVIEWING = 4

        // Message codes handled by MainHandler
        private const val MSG_ERR = 0
        private const val MSG_OPENED = 1
        private const val MSG_CLOSED = 2
    }
}
