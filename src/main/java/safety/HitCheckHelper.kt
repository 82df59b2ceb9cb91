/*
 * Watches the accelerometer while at least one id is held, and fires the emergency lock when the
 * strongest axis reaches the configured sensitivity level. addHit registers the sensor listener on
 * a private HandlerThread and starts the vehicle status helper. removeHit tears both down once the
 * id set is empty. Sensor events and vehicle callbacks both go through trigger, which posts
 * EmergencyHelper.trigger to the main looper, where its LiveData calls must run.
 */
package safety

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.camera3.CameraConfigLiveData
import collections.BoundedSet
import app.core.AppContextHolder
import log.Logger2
import app.media.model.CameraSettingConfig
import camera.CameraController
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

object HitCheckHelper : LockTrigger, SensorEventListener {

    private var workHandler: Handler? = null
    private var mainHandler: Handler? = null

    private var registered = false

    private val context get() = AppContextHolder.getContext()

    /**
     * Registration is kept while this set of caller ids is non-empty.
     */
    private val hitHistory = BoundedSet<Int>(2)

    private val helper: VehicleEmergencyStatusHelper by lazy { VehicleEmergencyStatusHelper() }

    private val triggerTask = Runnable { runLockTask() }

    private fun runLockTask() {
        EmergencyHelper.trigger()
    }

    /**
     * Does nothing while mainHandler is null, which is before the first addHit or after release.
     */
    override fun trigger() {
        mainHandler?.post(triggerTask)
    }

    @Synchronized
    fun addHit(id: Int) {
        hitHistory.add(id)
        if (registered) return
        Logger2.debug("HitCheckHelper", "hit checker registered", null)
        createThreads()
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // registered takes the return value, so after a failed registration the next addHit
        // retries, and createThreads first releases the unused thread.
        registered = sm.registerListener(
            this,
            sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL,
            workHandler
        )
        helper.start(this@HitCheckHelper)
    }

    @Synchronized
    fun removeHit(id: Int) {
        hitHistory.remove(id)
        if (hitHistory.isEmpty() && registered) {
            val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sm.unregisterListener(this)
            helper.stop()
            releaseThreads()
            registered = false
        }
        Logger2.debug("HitCheckHelper", "hit checker unregistered", null)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        val sensor = event?.sensor ?: return
        if (sensor.type != Sensor.TYPE_ACCELEROMETER /*acceleration*/) return

        // Readings are ignored while the current recording is already locked, so one impact does
        // not queue repeated locks.
        val isRecordingLocked = CameraController.recordStatus().value?.isLocked() == true
        if (isRecordingLocked) return

        val (x: Float, y: Float, z: Float) = event.values
        // strongest axis in multiples of standard gravity
        val level = (max(abs(x), abs(y).coerceAtLeast(abs(z))) / 9.80665f).roundToInt()
        val config = CameraConfigLiveData.value
        val sensitivity = config?.sensitivity ?: CameraSettingConfig.MotionSensitivity.LOW
        if (level >= sensitivity.value) trigger()
    }

    private fun createThreads() {
        if (workHandler != null) releaseThreads()
        val t = HandlerThread("escort.thread.hit.check.helper")
        t.start()
        workHandler = Handler(t.getLooper())
        mainHandler = mainHandler ?: Handler(Looper.getMainLooper())
    }

    /**
     * The wait for the thread is capped at 100 ms, and clearing mainHandler callbacks drops any
     * lock still queued.
     */
    private fun releaseThreads() {
        val wh = workHandler ?: return
        workHandler = null
        wh.removeCallbacksAndMessages(null)
        val looper = wh.looper
        val t: HandlerThread = looper.thread as? HandlerThread ?: return
        try {
            t.quit()
            t.join(100)
        } catch (e: InterruptedException) {
            // interrupted while waiting for the thread to finish
        }
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
    }
}
