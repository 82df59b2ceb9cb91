/*
 * Renders the camera preview with OpenGL through a chain of filters and passes the result to
 * observers. onSurfaceCreated creates the texture that a SurfaceTexture streams into and builds
 * the chain in a fixed order: camera filter, location overlay, vehicle status overlay. Each
 * available frame requests a render. onDrawFrame then latches the frame and runs the texture
 * through every filter, each output feeding the next. The preview observer gets the camera
 * filter's output, and the bounded observer set gets the final texture. Setters post their work
 * with queueEvent so it runs on the GL thread, and cached values are reapplied whenever the chain
 * is rebuilt.
 */
package com.pelreza.escort_auto.camera.widget

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Size
import collections.BoundedSet
import fps.FpsCounter
import app.camera.gl.GlCameraFilter
import app.camera.gl.ImageFilter
import app.camera2.LocationOverlayFilter
import app.camera2.VehicleStatusOverlayFilter
import app.image.BitmapProvider
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import log.Logger2
import app.media.model.Rotation
import app.opengl.GlUtils

class CameraSurfaceView protected constructor() : GLSurfaceView(null), GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Ticks once for each drawn frame and is reset in release2.
     */
    private val frameRenderer = FpsCounter(TAG)

    /**
     * One-element array holding the GL texture name the SurfaceTexture writes into. genTextures
     * fills it and release2 deletes it.
     */
    private val textureIds = IntArray(1)
    /**
     * These observers receive the final texture, after every renderer has drawn.
     */
    private val textureObservers = BoundedSet<PreviewTextureObserver>()
    /**
     * This observer receives the camera filter's output, before any overlay is drawn.
     */
    private var previewTextureObserver: PreviewTextureObserver? = null

    private lateinit var rotation: Rotation
    private lateinit var previewSize: Size
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * SurfaceTexture fills this 4x4 matrix for each latched frame, and it is handed to the camera
     * filter as its MVP matrix.
     */
    private val transformMatrix = FloatArray(16)
    /**
     * Cached so that a chain built later in onSurfaceCreated starts with the current exposure and
     * sharpen settings.
     */
    private var viewScale: Float = 0f
    private var videoEnhanced: Boolean = false
    private val renderers = ArrayList<ImageFilter>()

    /**
     * The providers are kept here so a rebuilt chain gets the same overlays again.
     */
    private var locationOverlay: BitmapProvider? = null
    private var vehicleStatusOverlay: BitmapProvider? = null

    fun release2() {
        Logger2.info(TAG, "start release", null)

        frameRenderer.reset()

        // The lock is the class object, so it is shared by every instance. The renderers list is
        // not cleared here; onSurfaceCreated clears it on the next build.
        synchronized(CameraSurfaceView::class.java) {
            textureObservers.clear()

            for (render in renderers) render.release()

            surfaceTexture?.release()
            surfaceTexture = null

            GlUtils.deleteTextures(textureIds)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.info(TAG, "surfaceView attached to window", null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.info(TAG, "surfaceView detached from window", null)
        release2()
    }

    override fun onDrawFrame(gl: GL10?) {
        // The frame is cleared to transparent black, so nothing stale shows while no
        // SurfaceTexture exists.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        surfaceTexture?.let { st ->
            st.updateTexImage()
            st.getTransformMatrix(transformMatrix)

            val timestamp = st.timestamp

            // Example with four textures: T0 goes into the camera filter, which returns T1. The
            // preview observer gets T1. The location overlay returns T2 and the vehicle status
            // overlay returns T3. Every entry in textureObservers then gets T3.
            var textureId = textureIds[0]
            for (render in renderers) {
                if (render is GlCameraFilter) {
                    render.setMvpMatrix(transformMatrix)

                    textureId = render.drawFrame(textureId)

                    previewTextureObserver?.let { observer ->
                        try {
                            // While an observer is not ready, it is given the GL thread's current
                            // EGL context, and it is then told about the texture in the same
                            // frame.
                            if (!observer.isReady()) {
                                observer.onEglContextReady(EGL14.eglGetCurrentContext())
                            }

                            observer.onTextureChanged(textureId, timestamp)
                        } catch (e: Exception) {
                            Logger2.error(TAG, "($observer)notify texture changed occur error", e)
                        }
                    }
                } else {
                    // 依次执行后续渲染器
                    textureId = render.drawFrame(textureId)
                }
            }

            for (observer in textureObservers) {
                try {
                    if (!observer.isReady()) {
                        observer.onEglContextReady(EGL14.eglGetCurrentContext())
                    }

                    observer.onTextureChanged(textureId, timestamp)
                } catch (e: Exception) {
                    Logger2.error(TAG, "($observer)notify texture changed occur error", e)
                }
            }

            // The count only advances when a SurfaceTexture exists, so frames cleared before
            // surface creation are not counted.
            frameRenderer.tick()
        }
    }

    fun setOnCameraSurfaceListener(listener: OnCameraSurfaceListener?) {
    }

    override fun onFrameAvailable(st: SurfaceTexture?) {
        // This can be called off the GL thread. requestRender only schedules onDrawFrame, and the
        // latch happens there.
        requestRender()
    }

    override fun onSurfaceChanged(gl: GL10?, w: Int, h: Int) {
        for (render in renderers) {
            // Filters are sized to the preview size, not to the surface's w and h.
            render.onSizeChanged(previewSize.width, previewSize.height)
        }
        Logger2.info(TAG, "onSurfaceChanged:w x h = $w x $h", null)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // A new surface means a fresh chain: the old SurfaceTexture is released and the old
        // filters are dropped before new ones are created.
        surfaceTexture?.release()
        renderers.clear()
        GlUtils.genTextures(textureIds)

        val textureId = textureIds[0]
        val st = SurfaceTexture(textureId)
        st.setOnFrameAvailableListener(this)
        surfaceTexture = st

        val ctx = context

        // The camera filter must come first, because onDrawFrame gives only GlCameraFilter
        // instances the transform matrix and the raw SurfaceTexture texture.
        val glCameraFilter = GlCameraFilter(ctx, rotation)
        glCameraFilter.setExposure(viewScale)
        glCameraFilter.setSharpen(videoEnhanced)
        renderers.add(glCameraFilter)

        val locationFilter = LocationOverlayFilter(ctx).apply {
            setProvider(locationOverlay)
        }
        renderers.add(locationFilter)

        val vehicleStatusFilter = VehicleStatusOverlayFilter(ctx).apply {
            setProvider(vehicleStatusOverlay)
        }
        renderers.add(vehicleStatusFilter)

        Logger2.info(TAG, "onSurfaceCreated", null)
    }

    fun setVideoEnhanced(enhanced: Boolean) {
        // Repeating the same value does nothing. The queued block reads the field when it runs, so
        // quick toggles end at the latest value.
        if (videoEnhanced == enhanced) return

        Logger2.info(TAG, "video enhanced : $enhanced", null)
        videoEnhanced = enhanced;
        queueEvent {
            renderers.filterIsInstance<GlCameraFilter>().forEach { filter ->
                filter.setSharpen(videoEnhanced)
            }
        }
    }

    fun setLocationOverlayImpl(provider: BitmapProvider?) {
        queueEvent { applyLocationOverlay(provider) }
    }

    fun setVehicleStatusOverlayImpl(provider: BitmapProvider?) {
        queueEvent { applyVehicleStatusOverlay(provider) }
    }

    fun setPreviewTextureObserver(observer: PreviewTextureObserver?) {
        queueEvent { applyPreviewTextureObserver(observer) }
    }

    private fun applyLocationOverlay(provider: BitmapProvider?) {
        locationOverlay = provider
        // If the chain is not built yet, this finds no filter and does nothing. The cached
        // provider is then applied in onSurfaceCreated.
        renderers.filterIsInstance<LocationOverlayFilter>().firstOrNull()?.setProvider(provider)
    }

    private fun applyVehicleStatusOverlay(provider: BitmapProvider?) {
        vehicleStatusOverlay = provider
        renderers.filterIsInstance<VehicleStatusOverlayFilter>().firstOrNull()?.setProvider(provider)
    }

    private fun applyPreviewTextureObserver(observer: PreviewTextureObserver?) {
        // This is only reached through queueEvent, so the field is written on the GL thread that
        // reads it in onDrawFrame.
        previewTextureObserver = observer
    }

    interface OnCameraSurfaceListener
    interface PreviewTextureObserver {
        /** 对应的 egl context 准备就绪 */
        fun isReady(): Boolean
        fun onEglContextReady(context: EGLContext)

        fun onTextureChanged(textureId: Int, timestamp: Long)
    }

    companion object {
        private const val TAG = "CameraSurfaceView"
    }

}
