/*
 * Keeps the panoramic view point set while at least one observer is registered, and resets it when
 * the last observer leaves or a particular package comes to the foreground. register and
 * unregister track observers in a set. The first registration sends view point 2012 and starts a
 * process observer and a panorama event listener; removing the last observer sends view point 0
 * and stops both. The listeners request changes through a main-looper handler that keeps only the
 * newest pending request, and that handler calls setViewPoint. setViewPoint turns a view point
 * code into one setIntArray call on the auto manager. Event callbacks read the observer set
 * without taking the object's lock.
 */
package byd.helper

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.hardware.BYDAutoManager
import android.hardware.bydauto.BYDAutoFeatureIds.Panorama
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.camera.MediaLibManager
import log.Logger2
import process.ProcessObserverStub
import android.app.ActivityManager
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArraySet

private const val TAG = "BYDApaHelper"

/**
 * Device type used for every enable, disable and setIntArray call, and the only device type that
 * the listener callbacks act on.
 */
private const val DEVICE_PANORAMA = 1031

/**
 * BYD 全景（APA）辅助类：负责设置全景视角、监听全景事件与前台应用变化，
 * 在 com.byd.avc 位于前台时复位视角。
 */
object ApaHelper {
    // setIntArray 下发时使用的特征 ID
    private val featureIds = intArrayOf(1306529808, 1306529812, 1306529826, 1306529828, 1306529832)
    /**
     * Created once with the object and reused across register/unregister cycles, so start and stop
     * can run on the same instance many times.
     */
    private val foregroundWatcher = ForegroundWatcher()
    private val panoramaListener = PanoramaListener()
    /**
     * A copy-on-write set, so listener callbacks can check isEmpty from their own threads while
     * register and unregister change it under the object lock; membership follows the observer's
     * equals.
     */
    private val observers = CopyOnWriteArraySet<Any>()
    /**
     * Looked up again on every access; as? gives null when the auto service is missing or of
     * another type, and every ?. call on it is then skipped.
     */
    private val manager: BYDAutoManager?
        get() = context.getSystemService("auto") as? BYDAutoManager
    private val context: Context
        get() = MediaLibManager.getAppContext()
    /**
     * Last code passed to setViewPoint, stored even when no branch in setViewPoint matched.
     */
    private var viewPoint: Int? = null

    /**
     * 注册观察者并在首次注册时开启监听。已注册不重复执行。
     */
    @Synchronized
    fun register(observer: Any) {
        // Registering an equal observer a second time only logs, so the set size that drives start
        // and stop stays correct.
        if (observers.contains(observer)) {
            Logger2.warn(TAG, "already registered", null)
            return
        }
        observers.add(observer)

        // Only the step from zero to one observer starts the listeners; later registrations just
        // join the set.
        if (observers.size == 1) {
            setViewPoint(2012)
            foregroundWatcher.start()
            panoramaListener.start()
        }

        Logger2.debug(TAG, "register: $observer", null)
    }

    /**
     * 取消观察者，并在无观察者时复位视角并停止监听。
     */
    @Synchronized
    fun unregister(observer: Any) {
        if (!observers.contains(observer)) {
            Logger2.warn(TAG, "already unregistered", null)
            return
        }
        observers.remove(observer)

        if (observers.isEmpty()) {
            // Pending handler requests are dropped first; otherwise a delayed 2012 posted by a
            // listener could run after the reset below and undo it.
            viewPointHandler.removeCallbacksAndMessages(null)
            setViewPoint(0)
            foregroundWatcher.stop()
            panoramaListener.stop()
        }

        Logger2.debug(TAG, "unregister: $observer", null)
    }

    /**
     * Sends the given values together with the five featureIds in one setIntArray call; with no
     * manager the result is null, and only that is logged.
     */
    fun sendFeatures(vararg values: Int) {
        val result = manager?.setIntArray(DEVICE_PANORAMA, featureIds, values)
        Logger2.debug(TAG, "execute result:$result", null)
    }

    /**
     * Maps a view point code to a five-value vector, for example 2012 sends 7,0,1,0,0 and 0 sends
     * 2,0,1,0,0. A code with no branch sends nothing but is still stored in viewPoint. It is
     * called directly from register and unregister and also from the handler on the main looper,
     * and the lock serialises these calls.
     */
    @Synchronized
    fun setViewPoint(target: Int) {
        when (target) {
            2003 -> {
                sendFeatures(5, 1, 1, 0, 0)
            }
            2002 -> {
                sendFeatures(4, 1, 1, 0, 0)
            }
            2000 -> {
                sendFeatures(3, 1, 1, 0, 0)
            }
            2001 -> {
                sendFeatures(2, 1, 1, 0, 0)
            }
            0 -> {
                sendFeatures(2, 0, 1, 0, 0)
            }
            2012 -> {
                sendFeatures(7, 0, 1, 0, 0)
            }
        }

        viewPoint = target
        Logger2.debug(TAG, "setViewPoint:$target", null)
    }

    /**
     * Receives panorama events once start has registered it and enabled DEVICE_PANORAMA for the
     * eventIds below; only integer-valued events can change the view point, while the float, byte
     * and error callbacks just log.
     */
    private class PanoramaListener : BYDAutoManager.OnGarveVelListener {
        private val eventIds = intArrayOf(
            322961416, // PANORAMA_APA_STATE
            862978056, // PANORAMA_EMERGENCY_BUTTON_STATE
            864026632, // PANORAMA_ACU_STATE
            1086328862, // PANORAMA_RINGHT_CAMERA_SWITCH
            1329598480, // PANORAMA_OUTPUT_STATE
            Panorama.PANORAMA_OUTPUT_STATE_SET,
            Panorama.PANORAMA_ROTATION_SET,
            Panorama.PANORAMA_WORK_MODE_SET,
            Panorama.PANORAMA_APA_AVM_MODE,
            1329598494, // PANORAMA_APA_TRANSPARENT_SWITCH
            1329598496, // PANORAMA_BACK_LINE_CONFIG
            Panorama.PANORAMA_REMOTE_CALL,
            1329598504, // PANORAMA_CAR_BODY_STATE
            1329598508 // PANORAMA_REMOTE_CALL_SUPPORT
        )

        /**
         * Registering and enabling share one runCatching, so if registerListener throws,
         * enableDevice is not attempted and the failure is only logged.
         */
        fun start() {
            runCatching {
                ApaHelper.manager?.registerListener(this)
                ApaHelper.manager?.enableDevice(DEVICE_PANORAMA, eventIds)
            }.onFailure {
                Logger2.error(TAG, "start", it)
            }
        }

        /**
         * As in start, a throw from unregisterListener skips disableDevice.
         */
        fun stop() {
            runCatching {
                ApaHelper.manager?.unregisterListener(this)
                ApaHelper.manager?.disableDevice(DEVICE_PANORAMA)
            }.onFailure {
                Logger2.error(TAG, "stop", it)
            }
        }

        override fun onChanged(deviceType: Int, eventType: Int, data: Float, extra: Any?) {
            if (deviceType != DEVICE_PANORAMA)
                return
            Logger2.debug(TAG, "onChanged:$deviceType,$eventType(f:$data,$extra)", null)
        }

        override fun onError(deviceType: Int, message: String?) {
            if (deviceType != DEVICE_PANORAMA)
                return
            Logger2.debug(TAG, "onError:${eventName(deviceType)},$message", null)
        }

        /**
         * Only this integer overload dispatches; the device type check drops events for any other
         * device delivered to the same listener.
         */
        override fun onChanged(deviceType: Int, eventType: Int, data: Int, extra: Any?) {
            if (deviceType != DEVICE_PANORAMA)
                return
            dispatchEvent(eventType, data)
        }

        override fun onChanged(deviceType: Int, eventType: Int, bytes: ByteArray?, extra: Any?) {
            if (deviceType != DEVICE_PANORAMA)
                return
            Logger2.debug(TAG, "onChanged:$deviceType,$eventType(B${bytes?.size},$extra)", null)
        }

        private fun eventName(eventType: Int): String =
            when (eventType) {
                322961416 -> "PANORAMA_APA_STATE"
                862978056 -> "PANORAMA_EMERGENCY_BUTTON_STATE"
                864026632 -> "PANORAMA_ACU_STATE"
                1086328862 -> "PANORAMA_RINGHT_CAMERA_SWITCH"
                1329598480 -> "PANORAMA_OUTPUT_STATE"
                Panorama.PANORAMA_OUTPUT_STATE_SET -> "PANORAMA_OUTPUT_STATE_SET"
                Panorama.PANORAMA_ROTATION_SET -> "PANORAMA_ROTATION_SET"
                Panorama.PANORAMA_WORK_MODE_SET -> "PANORAMA_WORK_MODE_SET"
                Panorama.PANORAMA_APA_AVM_MODE -> "PANORAMA_APA_AVM_MODE"
                1329598494 -> "PANORAMA_APA_TRANSPARENT_SWITCH"
                1329598496 -> "PANORAMA_BACK_LINE_CONFIG"
                Panorama.PANORAMA_REMOTE_CALL -> "PANORAMA_REMOTE_CALL"
                1329598504 -> "PANORAMA_CAR_BODY_STATE"
                1329598508 -> "PANORAMA_REMOTE_CALL_SUPPORT"
                else -> "unknown($eventType)"
            }

        /**
         * Routes an integer event by type. Only the output state event 1329598480 can change the
         * view point; every other branch just logs the value when it is in that branch's listed
         * set.
         */
        private fun dispatchEvent(eventType: Int, data: Int) {
            when (eventType) {
                322961416 -> {
                    Logger2.debug(TAG, "onPanoAPAStateChanged:$data", null)
                }
                862978056 -> {
                    Logger2.debug(TAG, "onEmergencyButtonStateChanged:$data", null)
                }
                864026632 -> {
                    Logger2.debug(TAG, "onACUStateChanged:$data", null)
                }
                1086328862 -> {
                    Logger2.debug(TAG, "onRightCameraSwitchStateChanged:$data", null)
                }
                1329598480 -> {
                    Logger2.debug(TAG, "onPanOutputStateChanged:$data", null)
                    when (data) {
                        // Output state 1 with observers still registered re-applies 2012 after 50
                        // ms.
                        1 -> {
                            if (!ApaHelper.observers.isEmpty()) {
                                ApaHelper.viewPointHandler.postViewPoint(2012, 50)
                                Logger2.debug(TAG, "observer is not empty, recover viewpoint", null)
                            }
                        }
                        // isOtherAppForeground is false only when the last foreground package
                        // equals the watched one, so output state 7 resets to 0 only then; a null
                        // lookup counts as another app and leaves the view point alone.
                        7 -> {
                            if (!ApaHelper.foregroundWatcher.isOtherAppForeground()) {
                                ApaHelper.viewPointHandler.postViewPoint(0, 50)
                                Logger2.debug(TAG, "not enable matching mode,reset", null)
                            }
                        }
                    }
                }
                1329598490 -> {
                    if (data == 0 || data == 1) {
                        Logger2.debug(TAG, "onPanOutputSignalChanged:$data", null)
                    }
                }
                1329598492 -> {
                    if (data == 1 || data == 2) {
                        Logger2.debug(TAG, "onPanoRotationChanged:$data", null)
                    }
                }
                1329598484 -> {
                    if (data == 0 || data == 1 || data == 3 || data == 4 || data == 5 || data == 6) {
                        Logger2.debug(TAG, "onPanoWorkModeChanged:$data", null)
                    }
                }
                1329598488 -> {
                    if (data == 0 || data == 1) {
                        Logger2.debug(TAG, "onPanoWorkStateChanged:$data", null)
                    }
                }
                1329598494 -> {
                    if (data == 0 || data == 1 || data == 2) {
                        Logger2.debug(TAG, "onPanoramaTransparenceChanged:$data", null)
                    }
                }
                1329598496 -> {
                    if (data in 0..2) {
                        Logger2.debug(TAG, "onBackLineConfigChanged:$data", null)
                    }
                }
                1329598498 -> {
                    if (data == 1 || data == 2 || data == 3) {
                        Logger2.debug(TAG, "onLVDSStateChanged:$data", null)
                    }
                }
                1329598504 -> {
                    if (data == 0 || data == 1) {
                        Logger2.debug(TAG, "onCarInfoChanged:$data", null)
                    }
                }
                1329598508 -> {
                    if (data in 0..2) {
                        Logger2.debug(TAG, "onPanoRemoteImageCallSupportChanged:$data", null)
                    }
                }
            }
        }
    }

    /**
     * Runs view point changes on the main looper. postViewPoint removes any pending request before
     * queuing the new one, so the last caller wins: if 2012 is posted with a 50 ms delay and 0 is
     * posted with no delay before that fires, only 0 is applied.
     */
    private class ViewPointHandler(looper: Looper) : Handler(looper) {
        private val WHAT_SET_VIEWPOINT = 1

        fun postViewPoint(viewPoint: Int, delayMillis: Long) {
            removeMessages(WHAT_SET_VIEWPOINT)
            sendMessageDelayed(obtainMessage(WHAT_SET_VIEWPOINT, viewPoint), delayMillis)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == WHAT_SET_VIEWPOINT) {
                // msg.obj holds the boxed Int passed to obtainMessage in postViewPoint.
                ApaHelper.setViewPoint(msg.obj as Int)
            }
        }
    }

    /**
     * Process observer registered with the activity manager service; each foreground-activity
     * change of any process triggers a fresh lookup of the last foreground package.
     */
    private class ForegroundWatcher : ProcessObserverStub() {
        fun start() {
            runCatching {
                // Any throwable from the service call is logged, and the watcher then stays
                // unregistered.
                ActivityManager.getService().registerProcessObserver(this@ForegroundWatcher)
                Logger2.debug(TAG, "started", null)
            }.onFailure {
                Logger2.error(TAG, "start Failed", it)
            }
        }

        fun stop() {
            runCatching {
                ActivityManager.getService().unregisterProcessObserver(this@ForegroundWatcher)
                Logger2.debug(TAG, "stop", null)
            }.onFailure {
                Logger2.error(TAG, "stop failed", it)
            }
        }

        /**
         * The pid, uid and foregroundActivities values are only logged; the decision rests on the
         * usage-stats lookup alone.
         */
        override fun onForegroundActivitiesChanged(pid: Int, uid: Int, foregroundActivities: Boolean) {
            val foregroundPackage = getForegroundPackage(ApaHelper.context)
            Logger2.debug(TAG, "onForegroundChanged: pid($pid), uid($uid),($foregroundActivities),$foregroundPackage", null)
            if (foregroundPackage == "com.byd.avc") {
                // Reset requests go out with no delay while recover requests wait 50 ms, and each
                // replaces the other if it is still pending.
                ApaHelper.viewPointHandler.postViewPoint(0, 0)
                Logger2.debug(TAG, "foreground is avc , reset camera", null)
            } else {
                ApaHelper.viewPointHandler.postViewPoint(2012, 50)
                Logger2.debug(TAG, "foreground is not , recover camera", null)
            }
        }

        override fun onProcessDied(pid: Int, uid: Int) {
            Logger2.debug(TAG, "onProcessDied: pid($pid), uid($uid)", null)
        }

        override fun onProcessStateChanged(pid: Int, uid: Int, procState: Int) {
            Logger2.debug(TAG, "onProcessStateChanged: pid($pid), uid($uid)($procState)", null)
        }

        fun isOtherAppForeground(): Boolean {
            val pkg = getForegroundPackage(ApaHelper.context)
            return pkg != "com.byd.avc"
        }

        /**
         * Scans usage events from one month back to now and keeps the package of the last
         * MOVE_TO_FOREGROUND event seen; it returns null when the query holds no such event.
         */
        fun getForegroundPackage(context: Context): String? {
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val calendar = Calendar.getInstance()
            val end = calendar.timeInMillis
            calendar.add(Calendar.MONTH, -1)
            val begin = calendar.timeInMillis
            val events = usageStatsManager.queryEvents(begin, end)
            // One Event object is reused; getNextEvent overwrites it on each step, so only the
            // package name is carried between iterations.
            val event = UsageEvents.Event()
            var packageName: String? = null
            while (events.hasNextEvent()) {
                events.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.packageName
                }
            }
            return packageName
        }
    }

    /**
     * Bound to the main looper, so every posted view point change runs on the main thread,
     * whichever thread the listener callback came from.
     */
    private val viewPointHandler = ViewPointHandler(Looper.getMainLooper())
}
