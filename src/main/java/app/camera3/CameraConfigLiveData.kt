/*
 * Holds the camera recording settings as a single observable CameraSettingConfig and keeps a
 * preference store in step with it. On first use the object reads every stored option, migrates
 * two old values, and publishes the result as the LiveData value. Each setter first writes one key
 * to the store, then builds a new config from the current value with one field changed and passes
 * it to applyConfig, which publishes it only if it differs. The night-mode methods also turn the
 * stored begin and end times into two daily repeating broadcast alarms.
 */
package app.camera3

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppContextHolder
import app.media.model.CameraSettingConfig
import app.media.model.CameraSettingConfig.CameraFocusMode
import app.media.model.CameraSettingConfig.CameraRotation
import app.media.model.CameraSettingConfig.MaxStorageSize
import app.media.model.CameraSettingConfig.MotionSensitivity
import app.media.model.CameraSettingConfig.RecordDuration
import app.media.model.CameraSettingConfig.RecordNightModeConfig
import app.media.model.CameraSettingConfig.ScreenOrientationMode
import app.media.model.CameraSettingConfig.VideoQuality
import android.text.format.DateFormat
import log.Logger2
import prefs.PreferenceStore
import java.util.Calendar

/**
 * The value is set once in init and is then replaced only by applyConfig. Setters that copy
 * `value` therefore depend on init having run.
 */
object CameraConfigLiveData : LiveData<CameraSettingConfig>() {

    /**
     * The option lists are published as LiveData for pickers. A stored number is used as a
     * position in these lists, and a number outside the list falls back to a default.
     */
    val durations = MutableLiveData(
        listOf(
            RecordDuration.ONE_MIN,
            RecordDuration.THREE_MIN,
            RecordDuration.FIVE_MIN
        )
    )
    val screenOrientations = MutableLiveData(
        listOf(
            ScreenOrientationMode.autoRotate(),
            ScreenOrientationMode.landscape(),
            ScreenOrientationMode.portrait()
        )
    )
    val cameraRotations = MutableLiveData(
        listOf(
            CameraRotation.rotation0(),
            CameraRotation.rotation90(),
            CameraRotation.rotation180(),
            CameraRotation.rotation270()
        )
    )
    /**
     * Property initializers run in the order they are written. This lazy store must be declared
     * above storageSizes and focusModes, which read it while the object is being built. The first
     * read creates the store with useCommit set.
     */
    private val configStoreLazy = lazy {
        PreferenceStore("camera_record_config").apply {
            useCommit = true
        }
    }
    val configStore get() = configStoreLazy.value
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The custom entry takes its size from the store, and -1 is used when nothing was saved.
     * setStorageSize replaces this whole list when the user gives a new custom size.
     */
    val storageSizes = MutableLiveData(
        listOf(
            MaxStorageSize.oneGb(),
            MaxStorageSize.twoGb(),
            MaxStorageSize.eightGb(),
            MaxStorageSize.custom().copy(
                size = configStore.getLong2("camera.record.options.custom.storage.size", -1L)
            )
        )
    )
    /**
     * The manual focus entry carries the focus data saved under its own key. The data is read
     * once, when the object is built.
     */
    private val focusModes = MutableLiveData(
        listOf(
            CameraFocusMode.continuousFocus(),
            CameraFocusMode.autoFocus(),
            CameraFocusMode.infinityFocus(),
            CameraFocusMode.manualFocus().copy(
                data = configStore.getObject(
                    "camera.record.options.manual.focus.value",
                    CameraFocusMode.FocusData::class.java
                )
            )
        )
    )

    /**
     * Runs the migrations before any setting is read, so the lookups below see the migrated
     * numbers. A stored TEN_MIN duration is rewritten as FIVE_MIN.
     */
    init {
        if (configStore.getInt2("camera.record.video.duration") == RecordDuration.TEN_MIN.index) {
            configStore.putInt2("camera.record.video.duration", RecordDuration.FIVE_MIN.index)
        }

        // 4 为道路水印标志
        configStore.getInt2("camera.record.watermark.flags").let { flags ->
            if ((flags and 4) == 4) {
                Log.d("CameraConfigLiveData", "road watermark flag removed")
                Log.d("CameraConfigLiveData", "before: flags[$flags]")
                // Clears only bit 4 and keeps the others. For example, stored flags 14 become 10.
                val flags1 = flags and 4.inv()
                configStore.putInt2("camera.record.watermark.flags", flags1)
                Log.d("CameraConfigLiveData", "after: flags[$flags1]")
            }
        }

        // 初始化视频时长
        val duration = durations.value?.getOrNull(
            configStore.getInt2("camera.record.video.duration")
        ) ?: RecordDuration.THREE_MIN
        // 最大存储空间
        val storageSize = storageSizes.value?.getOrNull(
            configStore.getInt2("camera.record.video.max.storage.size")
        ) ?: MaxStorageSize.eightGb()

        // Settings without a valid stored number fall back to defaults. The duration falls back to
        // three minutes, storage to 8 GB, orientation to auto-rotate, focus to the default mode
        // and rotation to 0.
        val config = CameraSettingConfig(recordDuration = duration, maxStorageSize = storageSize)
        // 录制声音
        config.lockExposure = configStore.getBoolean2(
            "camera.record.is.record.audio",
            false
        )
        // 视频质量
        config.videoQuality = VideoQuality.fromIndex(
            configStore.getInt2(
                "camera.record.video.quality",
                VideoQuality.high().index
            )
        )
        // 后台窗口
        config.enabled = configStore.getBoolean2(
            "camera.record.enable.backstage.window",
            true
        )
        // 自启动
        config.audioEnabled = configStore.getBoolean2(
            "camera.record.enable.self_startup",
            true
        )
        // 水印标志
        config.flags = configStore.getInt2(
            "camera.record.watermark.flags",
            10
        )
        // 碰撞检测
        config.mirror = configStore.getBoolean2(
            "camera.record.is.check.hit",
            false
        )
        // 碰撞感应灵敏度
        config.sensitivity = MotionSensitivity.fromIndex(
            configStore.getInt2(
                "camera.record.hit.check.sensibility.index",
                MotionSensitivity.LOW.index
            )
        )
        // 录制屏幕方向
        config.screenOrientation = screenOrientations.value?.getOrNull(
            configStore.getInt2("camera.record.screen.orientation")
        )
            ?: ScreenOrientationMode.autoRotate()
        // 对焦模式
        config.focusMode = focusModes.value?.getOrNull(
            configStore.getInt2("camera.record.camera.focus.mode")
        ) ?: CameraFocusMode.defaultMode()
        // 车辆状态
        config.faceDetection = configStore.getBoolean2(
            "camera.record.enable.vehicle.status",
            true
        )
        // 自动隐藏后台窗口
        config.hdrEnabled = configStore.getBoolean2(
            "camera.record.auto.hide.backstage.window",
            true
        )
        // 镜头方向
        config.rotation = cameraRotations.value?.getOrNull(
            configStore.getInt2("camera.record.camera.rotation")
        ) ?: CameraRotation.rotation0()
        // 夜间模式
        config.recordNightMode = getNightModeConfig()
        // 视频增强
        config.timestamp = configStore.getBoolean2(
            "camera.record.video.enhanced",
            false
        )
        // 隐藏最近任务列表
        config.stabilization = configStore.getBoolean2(
            "camera.record.enable.hide.app.task.list",
            true
        )
        // This is the only direct assignment. Every later change goes through applyConfig, which
        // compares the new config with this one.
        value = config
    }

    /**
     * Like every setter below, it writes the store before publishing. The saved value therefore
     * holds even when applyConfig finds no change.
     */
    fun setHideAppTaskList(enabled: Boolean) {
        configStore.putBoolean2("camera.record.enable.hide.app.task.list", enabled)
        applyConfig(
            CameraSettingConfig(value).also {
                it.stabilization = enabled
            }
        )
    }

    fun setHitSensibility(index: Int) {
        // Any index that no MotionSensitivity entry has is stored and applied as LOW.
        val sensitivity = MotionSensitivity.entries.firstOrNull() {
            index == it.index
        } ?: MotionSensitivity.LOW
        configStore.putInt2("camera.record.hit.check.sensibility.index", sensitivity.index)
        applyConfig(CameraSettingConfig(value).also { it.sensitivity = sensitivity })
    }

    /**
     * The index is a position in storageSizes, and a position out of range does nothing. For the
     * custom entry a negative size also does nothing. A size of 0 or more is saved, and the list
     * is rebuilt so that observers of the options see the new custom size.
     */
    fun setStorageSize(index: Int, size: Long = 0L) {
        val liveData = storageSizes
        var sizeConfig = liveData.value?.getOrNull(index) ?: return
        if (sizeConfig.index == MaxStorageSize.custom().index) {
            if (size < 0) {
                return
            }
            sizeConfig = MaxStorageSize.custom().copy(size = size)
            liveData.value = listOf(MaxStorageSize.oneGb(), MaxStorageSize.twoGb(), MaxStorageSize.eightGb(), sizeConfig)
            configStore.putLong2("camera.record.options.custom.storage.size", size)
        }
        configStore.putInt2("camera.record.video.max.storage.size", sizeConfig.index)
        applyConfig(CameraSettingConfig(value).also { it.maxStorageSize = sizeConfig })
    }

    /**
     * Passing null keeps the current isOpen or brightness. The timer fields are carried over
     * unchanged, and the saved night-mode object is overwritten with the result.
     */
    fun setNightMode(
        isOpen: Boolean? = null, brightness: Int? = null,
        fromUser: Boolean = true,
    ) {
        val config = CameraSettingConfig(value)
        val nightMode = config.recordNightMode
        val recordNightMode = RecordNightModeConfig(
            isOpen ?: nightMode.isOpen,
            brightness ?: nightMode.brightness,
            nightMode.enableTimer,
            nightMode.beginTime,
            nightMode.endTime
        )
        config.recordNightMode = recordNightMode
        configStore.putObject("camera.record.night.mode.config", config.recordNightMode)
        applyConfig(config)
    }

    /**
     * Null arguments keep the current timer flag and times. The times must be "H:mm" text, because
     * other forms make split or toInt throw. The method uses `value!!` and so relies on init
     * having set a value.
     */
    fun setNightModeSchedule(
        isEnable: Boolean? = null,
        bTime: String? = null,
        eTime: String? = null,
    ) {
        val config = value!!
        val nightMode = config.recordNightMode
        val calendar = Calendar.getInstance().also { it.timeInMillis = System.currentTimeMillis() }
        val enableTimer = isEnable ?: nightMode.enableTimer
        val startTime = bTime ?: nightMode.beginTime
        val endTime = eTime ?: nightMode.endTime
        var isOpen = nightMode.isOpen
        var start = calendar.clone() as Calendar
        val startTimeSlice = startTime.split(":")
        start.set(Calendar.HOUR_OF_DAY, startTimeSlice[0].toInt())
        start.set(Calendar.MINUTE, startTimeSlice[1].toInt())
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        var stop = calendar.clone() as Calendar
        val stopTimeSlice = endTime.split(":")
        stop.set(Calendar.HOUR_OF_DAY, stopTimeSlice[0].toInt())
        stop.set(Calendar.MINUTE, stopTimeSlice[1].toInt())
        stop.set(Calendar.SECOND, 0)
        stop.set(Calendar.MILLISECOND, 0)

        // Both alarms are cancelled first. A disabled timer, or a begin time equal to the end
        // time, then leaves no alarm scheduled, and isOpen keeps its old value.
        cancelAlarm("broadcast.action.alarm.open.night.mode")
        cancelAlarm("broadcast.action.alarm.stop.night.mode")
        if (enableTimer) {
            var enableAlarm = false
            // Same-day window. For example, 08:00–18:00 at 20:00 gives isOpen false.
            if (start.before(stop)) { // 开始时间在结束时间之前
                isOpen = calendar.after(start) && calendar.before(stop)
                enableAlarm = true
                Logger2.d("CameraConfigLiveData", "当前配置开始时间小于结束时间，启动夜间模式 = $isOpen", null)
            } else if (start.after(stop)) {
                isOpen = if (calendar.before(start)) {
                    start.add(Calendar.DATE, -1) // 在零点之后开始时间相对于当前时间，会变成明天了
                    calendar.after(start) && calendar.before(stop)
                } else {
                    stop.add(Calendar.DATE, 1)
                    calendar.after(start) && calendar.before(stop)
                }
                enableAlarm = true
                Logger2.d("CameraConfigLiveData", "当前配置开始时间大于结束时间，启动夜间模式 = $isOpen", null)
            }

            // Moves each time that has already passed forward one day, so the first alarm fires in
            // the future. For 22:00–06:00 at 23:00, the alarms are set for tomorrow 22:00 and
            // tomorrow 06:00. For 08:00–18:00 at 20:00, they are set for tomorrow 08:00 and
            // tomorrow 18:00.
            if (enableAlarm) {
                if (calendar.after(start)) {
                    start.add(Calendar.DATE, 1)
                }
                Logger2.d("CameraConfigLiveData", "启动开启夜间模式定时器:${DateFormat.format("yyyy-MM-dd HH:mm:ss", start.timeInMillis)}", null)
                if (calendar.after(stop)) {
                    stop.add(Calendar.DATE, 1)
                }
                Logger2.d("CameraConfigLiveData", "启动关闭夜间模式定时器:${DateFormat.format("yyyy-MM-dd HH:mm:ss", stop.timeInMillis)}", null)

                scheduleAlarm(start.timeInMillis, "broadcast.action.alarm.open.night.mode")
                scheduleAlarm(stop.timeInMillis, "broadcast.action.alarm.stop.night.mode")
            }
        }
        // Brightness is kept from the current night mode. isOpen is the value worked out from the
        // window, so changing the schedule can switch night mode on or off immediately.
        val newConfig = CameraSettingConfig(value)
        newConfig.recordNightMode = RecordNightModeConfig(
            isOpen,
            nightMode.brightness,
            enableTimer,
            startTime,
            endTime
        )
        configStore.putObject(
            "camera.record.night.mode.config",
            newConfig.recordNightMode
        )
        applyConfig(newConfig)
    }

    fun setRecordAudio(isRecord: Boolean) {
        configStore.putBoolean2("camera.record.is.record.audio", isRecord)
        // The record-audio choice is kept in the lockExposure field, matching the way init reads
        // it.
        applyConfig(CameraSettingConfig(value).also { it.lockExposure = isRecord })
    }

    fun setScreenOrientation(index: Int) {
        // Any index that matches neither landscape nor portrait applies auto-rotate. The number
        // given is stored as it is.
        val orientation = when (index) {
            ScreenOrientationMode.landscape().index -> ScreenOrientationMode.landscape()
            ScreenOrientationMode.portrait().index -> ScreenOrientationMode.portrait()
            else -> ScreenOrientationMode.autoRotate()
        }
        configStore.putInt2("camera.record.screen.orientation", index)
        applyConfig(CameraSettingConfig(value).also { it.screenOrientation = orientation })
    }

    fun setSelfStartup(enabled: Boolean) {
        configStore.putBoolean2("camera.record.enable.self_startup", enabled)
        applyConfig(CameraSettingConfig(value).also { it.audioEnabled = enabled })
    }

    fun setVehicleStatusEnabled(enabled: Boolean) {
        configStore.putBoolean2("camera.record.enable.vehicle.status", enabled)
        applyConfig(CameraSettingConfig(value).also { it.faceDetection = enabled })
    }

    fun setVideoDuration(index: Int) {
        // The index is a position in durations, and a position out of range does nothing. The
        // store receives the duration's own index.
        val duration = durations.value?.getOrNull(index) ?: return
        configStore.putInt2("camera.record.video.duration", duration.index)
        applyConfig(CameraSettingConfig(value).also { it.recordDuration = duration })
    }

    fun setVideoEnhanced(enable: Boolean) {
        configStore.putBoolean2("camera.record.video.enhanced", enable)
        applyConfig(CameraSettingConfig(value).also { it.timestamp = enable })
    }

    fun setVideoQuality(quality: VideoQuality) {
        configStore.putInt2("camera.record.video.quality", quality.index)
        applyConfig(CameraSettingConfig(value).also { it.videoQuality = quality })
    }

    fun setWatermarkFlags(flags: Int) {
        // The flag bits are 4 for road, 8 for time and 2 for speed. The default of 10 read in init
        // therefore sets time and speed.
        StringBuffer().also {
            if ((flags and 4) == 4) {
                it.append("道路,")
            }
            if ((flags and 8) == 8) {
                it.append("时间,")
            }
            if ((flags and 2) == 2) {
                it.append("速度,")
            }
        }
        configStore.putInt2("camera.record.watermark.flags", flags)
        applyConfig(CameraSettingConfig(value).also { it.flags = flags })
    }

    /**
     * A config is published only when both the current and the new value are non-null and not
     * equal. Passing null, or a config equal to the current one, leaves observers untouched.
     * Setting a LiveData value this way must happen on the main thread.
     */
    fun applyConfig(
        value: CameraSettingConfig?,
        fromUser: Boolean = true,
        delayTimestamp: Long? = null,
    ) {
        // When fromUser is set, a change is also logged. This does not affect what gets published.
        if (fromUser) {
            val old = this.value
            if (old != null && value != null && old != value) {
                Logger2.d("CameraConfigLiveData", "config changed", null)
            }
        }
        val current = this.value
        if (current != null && value != null && current != value) {
            this.value = value
        }
    }

    /**
     * The PendingIntent is identified by request code 0 and the action string. Scheduling the same
     * action again replaces the earlier alarm rather than adding a second one. The alarm repeats
     * every day from the given time, and nothing happens if the alarm service is unavailable.
     */
    fun scheduleAlarm(timeInMillis: Long, alarm: String) {
        val context = AppContextHolder.getContext()
        val alarmIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(alarm),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.setRepeating(
            AlarmManager.RTC_WAKEUP,
            /* startTime = */ timeInMillis,
            AlarmManager.INTERVAL_DAY,
            alarmIntent
        )
    }

    /**
     * Reads the saved night mode, or the default when nothing is saved. Called from init, so every
     * start cancels both alarms and sets them again from the saved times. It also works out
     * whether the current time falls inside the window.
     */
    fun getNightModeConfig(): RecordNightModeConfig {
        val config = configStore.getObject(
            "camera.record.night.mode.config",
            RecordNightModeConfig::class.java
        ) ?: RecordNightModeConfig.defaultConfig()
        cancelAlarm("broadcast.action.alarm.open.night.mode")
        cancelAlarm("broadcast.action.alarm.stop.night.mode")
        val enableTimer = config.enableTimer
        val startTime = config.beginTime
        val endTime = config.endTime
        var isOpen = config.isOpen
        val calendar = Calendar.getInstance().also { it.timeInMillis = System.currentTimeMillis() }
        var start = calendar.clone() as Calendar
        val startTimeSlice = startTime.split(":")
        start.set(Calendar.HOUR_OF_DAY, startTimeSlice[0].toInt())
        start.set(Calendar.MINUTE, startTimeSlice[1].toInt())
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        var stop = calendar.clone() as Calendar
        val stopTimeSlice = endTime.split(":")
        stop.set(Calendar.HOUR_OF_DAY, stopTimeSlice[0].toInt())
        stop.set(Calendar.MINUTE, stopTimeSlice[1].toInt())
        stop.set(Calendar.SECOND, 0)
        stop.set(Calendar.MILLISECOND, 0)

        // With the timer off, the saved isOpen is returned unchanged, and the alarms cancelled
        // above stay cancelled.
        if (!enableTimer) {
            return RecordNightModeConfig(isOpen, config.brightness, enableTimer, startTime, endTime)
        }
        var enableAlarm = false
        if (start.before(stop)) { // 开始时间在结束时间之前
            isOpen = calendar.after(start) && calendar.before(stop)
            enableAlarm = true
            Logger2.d("CameraConfigLiveData", "当前配置开始时间小于结束时间，启动夜间模式 = $isOpen", null)
        } else if (start.after(stop)) {
            // A window across midnight is anchored on the side that contains now. Before the start
            // time, the start moves back to yesterday. Otherwise the stop moves forward to
            // tomorrow. For 22:00–06:00 at 05:00, the window becomes yesterday 22:00 to today
            // 06:00, so isOpen is true.
            if (calendar.before(start)) {
                start.add(Calendar.DATE, -1)
            } else {
                stop.add(Calendar.DATE, 1)
            }
            isOpen = calendar.after(start) && calendar.before(stop)
            enableAlarm = true
            Logger2.d("CameraConfigLiveData", "当前配置开始时间大于结束时间，启动夜间模式 = $isOpen", null)
        }

        // For 22:00–06:00 at 05:00, the start is moved to today 22:00 and the stop stays at today
        // 06:00. Both times are therefore ahead of now when the alarms are set.
        if (enableAlarm) {
            if (calendar.after(start)) {
                start.add(Calendar.DATE, 1)
            }
            Logger2.d("CameraConfigLiveData", "启动开启夜间模式定时器:${DateFormat.format("yyyy-MM-dd HH:mm:ss", start.timeInMillis)}", null)
            if (calendar.after(stop)) {
                stop.add(Calendar.DATE, 1)
            }
            Logger2.d("CameraConfigLiveData", "启动关闭夜间模式定时器:${DateFormat.format("yyyy-MM-dd HH:mm:ss", stop.timeInMillis)}", null)

            scheduleAlarm(start.timeInMillis, "broadcast.action.alarm.open.night.mode")
            scheduleAlarm(stop.timeInMillis, "broadcast.action.alarm.stop.night.mode")
        }
        val recordNightModeConfig =
            RecordNightModeConfig(isOpen, config.brightness, enableTimer, startTime, endTime)
        // The store is written only when the computed isOpen differs from the saved one. Repeated
        // starts inside the same state do not rewrite it.
        if (isOpen != config.isOpen) {
            configStore.putObject(
                "camera.record.night.mode.config", recordNightModeConfig
            )
        }
        return recordNightModeConfig
    }

    /**
     * Builds a PendingIntent with the same request code, action and flags as scheduleAlarm, so it
     * matches the one that method registered and cancelling removes that alarm.
     */
    fun cancelAlarm(alarm: String) {
        val context = AppContextHolder.getContext()
        val alarmIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(alarm),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(alarmIntent)
    }

    /**
     * 镜头旋转方向
     */
    fun setCameraRotation(index: Int) {
        // Any index not matching 90, 180 or 270 applies rotation0. The store receives the matched
        // rotation's index, not the raw argument.
        val rotation = when (index) {
            CameraRotation.rotation90().index -> CameraRotation.rotation90()
            CameraRotation.rotation180().index -> CameraRotation.rotation180()
            CameraRotation.rotation270().index -> CameraRotation.rotation270()
            else -> CameraRotation.rotation0()
        }
        configStore.putInt2("camera.record.camera.rotation", rotation.index)
        applyConfig(CameraSettingConfig(value).also { it.rotation = rotation })
    }

    /*
    碰撞检测
     */
    fun setHitCheckEnabled(enabled: Boolean) {
        configStore.putBoolean2("camera.record.is.check.hit", enabled)
        // The hit-check choice is kept in the mirror field, matching the way init reads it.
        applyConfig(CameraSettingConfig(value).also { it.mirror = enabled })
    }

    /**
     * 自动隐藏后台窗口
     */
    fun setAutoHideBackstageWindow(enabled: Boolean) {
        configStore.putBoolean2("camera.record.auto.hide.backstage.window", enabled)
        // The auto-hide choice is kept in the hdrEnabled field, matching the way init reads it.
        applyConfig(CameraSettingConfig(value).also { it.hdrEnabled = enabled })
    }

    /**
     * 后台窗口
     */
    fun setBackstageWindowEnabled(enabled: Boolean) {
        configStore.putBoolean2("camera.record.enable.backstage.window", enabled)
        // The backstage-window choice is kept in the enabled field, matching the way init reads
        // it.
        applyConfig(CameraSettingConfig(value).also { it.enabled = enabled })
    }
}
