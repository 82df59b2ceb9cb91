package avm

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import log.Logger2
import com.pelreza.media.model.Camera2LensFacing
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import app.camera.Camera2Recorder
import android.ext.replacePostDelayed
import app.overlay.BackgroundOverlayGenerator
import app.overlay.SpeedOverlayGenerator
import app.overlay.TimeOverlayGenerator
import app.overlay.VehStatusOverlayGenerator
import error.ApiException
import error.RecorderException
import listener.RecordListener
import overlay.OverlayGenerator
import app.sdk.MainThreadChecker
import app.adb.AdbHelper

class Camera2RecordAgent(context: Context) {
	companion object {
		private const val TAG = "Camera2RecordAgent"
	}

	/**
	 * Owned by this agent: every camera and recording call below goes to this single recorder, and
	 * closeCamera releases it.
	 */
	private val recorder: Camera2Recorder = Camera2Recorder(context)

	/**
	 * Bound to the main looper, so every relayed callback reaches the listener on the main thread,
	 * whatever thread the recorder calls from.
	 */
	private val handler = Handler(Looper.getMainLooper())
	/**
	 * Stays null until setListener; the posted lambdas read it only when they run, so a listener
	 * set before a queued event runs still gets that event.
	 */
	private var listener: RecordListener? = null

	/**
	 * Filled by initialize; openCamera throws if it is still null.
	 */
	var recordConfig: VideoRecordConfig? = null
	var effectConfig: VideoEffectConfig? = null

	/**
	 * Built on first use and then reused, so openCamera, startRecord and updateVideoEffectConfig
	 * all act on the same four generator instances.
	 */
	val agents: List<OverlayGenerator> by lazy {
		listOf(
			BackgroundOverlayGenerator(context),
			SpeedOverlayGenerator(context).apply {
				setSpeedMode(true)
			},
			VehStatusOverlayGenerator(context),
			TimeOverlayGenerator(context)
		)
	}

	// Forwards recorder callbacks to the listener on the main thread
	inner class CallbackRelay : RecordListener {
		override fun onRecordStart(startTime: Long) {
			Logger2.d(TAG, "onRecordStart")
			// Each event is handed to replacePostDelayed with a 50 ms delay rather than called
			// directly; the other callbacks below follow the same pattern.
			handler.replacePostDelayed({ listener?.onRecordStart(startTime) }, 50L)
		}

		override fun onCameraOpen(previewWidth: Int, previewHeight: Int) {
			Logger2.d(TAG, "onCameraOpen")
			handler.replacePostDelayed({ listener?.onCameraOpen(previewWidth, previewHeight) }, 50L)
		}

		override fun onCameraClose() {
			Logger2.d(TAG, "onCameraClose")
			handler.replacePostDelayed({ listener?.onCameraClose() }, 50L)
		}

		override fun onCameraError(error: ApiException) {
			Logger2.e(TAG, "onCameraError")
			handler.replacePostDelayed({ listener?.onCameraError(error) }, 50L)
		}

		override fun onRecordStop(startTime: Long, endTime: Long, saveFile: String) {
			Logger2.d(TAG, "onRecordStop")
			handler.replacePostDelayed({ listener?.onRecordStop(startTime, endTime, saveFile) }, 50L)
		}

		override fun onRecordError(error: RecorderException) {
			Logger2.e(TAG, "onRecordError")
			handler.replacePostDelayed({ listener?.onRecordError(error) }, 50L)
		}
	}

	init {
		// Registered at construction so recorder events pass through the relay from the first
		// camera open.
		recorder.setListener(CallbackRelay())
	}

	fun addPreviewSurface(surface: Surface, width: Int, height: Int, enableHardwareAccelerated: Boolean): String {
		Logger2.d(TAG, "addPreviewSurface: $surface - $width x $height")
		return recorder.addPreview(surface, width, height, enableHardwareAccelerated)
	}

	fun closeCamera() {
		Logger2.d(TAG, "closeCamera")
		recorder.release()
	}

	fun delPreviewSurface(surfaceId: String) {
		Logger2.d(TAG, "delPreviewSurface: $surfaceId")
		recorder.removePreview(surfaceId)
	}

	fun openCamera() {
		Logger2.d(TAG, "openCamera")
		// initialize must succeed before openCamera; otherwise this throws NullPointerException.
		val config = recordConfig ?: throw NullPointerException("is forget call config")
		// The generator list is spread into the recorder's vararg parameter.
		recorder.openCamera(config, *agents.toTypedArray())
	}

	fun setListener(listener: RecordListener) {
		this.listener = listener
	}

	fun startRecord(startTime: Long, saveFile: String) {
		Logger2.d(TAG, "startRecord: $startTime - $saveFile")
		// isLocal is true when AdbHelper reports no connection, so speed mode is re-set on each
		// recording, replacing the true value set when the list was built.
		val isLocal = !AdbHelper.isConnected()
		agents.filterIsInstance<SpeedOverlayGenerator>().forEach { it.setSpeedMode(isLocal) }
		recorder.startRecord(startTime, saveFile)
	}

	fun stopRecord() {
		Logger2.d(TAG, "stopRecord")
		recorder.stopRecord()
	}

	fun initialize(previewWidth: Int, previewHeight: Int, videoRotate: Int, videoBitrate: Int, recordAudio: Boolean): Boolean {
		MainThreadChecker.isMainThread()
		val recordConfig = VideoRecordConfig(
			Camera2LensFacing.LENS_FACING_BACK,
			previewWidth,
			previewHeight,
			videoRotate,
			30,
			videoBitrate,
			recordAudio
		)
		Logger2.d(TAG, "initialize: $recordConfig")
		// Compared with ==, so VideoRecordConfig's equals decides; calling twice with the same
		// arguments returns true and then false, and the stored config stays unchanged.
		if (recordConfig == this.recordConfig) {
			Logger2.d(TAG, "initialize: config not changed")
			return false
		}
		this.recordConfig = recordConfig
		return true
	}

	fun updateVideoEffectConfig(effectConfig: VideoEffectConfig) {
		Logger2.d(TAG, "updateVideoEffectConfig: $effectConfig")
		val overlayOption = effectConfig.overlayOption
		// Each known generator type is mapped to its visibility flag; the background uses
		// isOverlayVisible(true). Any other type maps to null and keeps its current enabled state.
		agents.forEach { agent ->
			val visible = when (agent) {
				is BackgroundOverlayGenerator -> overlayOption.isOverlayVisible(true)
				is SpeedOverlayGenerator -> overlayOption.speedVisible
				is TimeOverlayGenerator -> overlayOption.timeVisible
				is VehStatusOverlayGenerator -> overlayOption.vehStatusVisible
				else -> null
			}
			visible?.let { agent.setEnabled(it) }
		}
		// Stored on the agent first and then forwarded, so the recorder and the overlay generators
		// get the same effect settings.
		this.effectConfig = effectConfig
		recorder.setEffectConfig(effectConfig)
	}
}
