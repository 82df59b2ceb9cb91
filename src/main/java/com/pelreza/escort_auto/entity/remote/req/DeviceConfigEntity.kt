/*
 * Builds the device configuration request that Gson serializes, mostly from a CameraSettingConfig.
 * The one-argument constructor takes the device id from AppConfig and passes it to the
 * two-argument constructor, which fills every field of the primary constructor. Booleans are
 * turned into 0/1 integers. The nested HitChecker and NightModeConfig types convert their own
 * parts of the settings in the same way. Some fields come from AppConfig instead, and they are
 * read when the object is constructed.
 */
package com.pelreza.escort_auto.entity.remote.req

import app.config.AppConfig
import app.media.model.CameraSettingConfig
import com.google.gson.annotations.SerializedName

data class DeviceConfigEntity(
    /** 自动触发 */
    @SerializedName("collisionDetect")
    val hitChecker: HitChecker,

    /** 夜视模式 */
    @SerializedName("darkMode")
    val darkMode: NightModeConfig,

    /** 设备Id */
    @SerializedName("deviceId")
    val deviceId: String,

    /** 是否开启连续录像 */
    @SerializedName("isOpenAutoRecord")
    val isOpenAutoRecord: Int,

    /** 开启麦克风 */
    @SerializedName("isOpenMic")
    val isOpenMic: Int,

    /** 最大存储空间 */
    @SerializedName("maxStorageSpace")
    val maxStorageSpace: Int,

    /** 每个视频长度 */
    @SerializedName("perFileInterval")
    val perFileInterval: Int,

    /** 分辨率 */
    @SerializedName("resolution")
    val resolution: String,

    /** 水印参数 */
    @SerializedName("watermarkParamList")
    val watermarkParamList: List<String>,

    /** 开启后台浮窗 */
    @SerializedName("floatWindow")
    val enableBackstageWindow: Boolean,

    /** 屏幕方向 */
    @SerializedName("rotationMode")
    val screenOrientationMode: String,

    /** 存储介质 */
    @SerializedName("storage")
    val storageLocation: String,

    /** 是否随车启动 */
    @SerializedName("openOnAccStart")
    val openOnAccStart: Int,

    /** 是否启动全景录像 */
    @SerializedName("panoramicState")
    val panoramicState: Int,
) {

    /**
     * The device id is read from AppConfig each time this constructor runs, so a later change to
     * AppConfig does not reach an object that already exists.
     */
    constructor(config: CameraSettingConfig) : this(
        AppConfig.deviceId,
        config,
    )

    /**
     * isOpenAutoRecord and openOnAccStart are always sent as 1. perFileInterval divides the
     * duration by 60,000 and truncates, so 150000 gives 2 and anything below 60000 gives 0.
     * storageLocation becomes an empty string when AppConfig has no SD card info.
     */
    constructor(
        deviceId: String,
        config: CameraSettingConfig,
    ) : this(
        hitChecker = HitChecker(config),
        darkMode = NightModeConfig(config.recordNightMode),
        deviceId = deviceId,
        isOpenAutoRecord = 1,
        isOpenMic = if (config.lockExposure) 1 else 0,
        maxStorageSpace = config.maxStorageSize.sizeGb,
        perFileInterval = (config.recordDuration.duration / (60L * 1000L)).toInt(),
        resolution = config.videoQuality.previewSize.toString(),
        watermarkParamList = kotlin.run {
            val flags = config.flags
            // watermark flag bits
            ArrayList<String>().apply {
                // Labels are added in a fixed order, first the one for flag 2 and then the one for
                // flag 8. With neither flag set the list is empty, not null.
                if (config.hasFlag(2)) {
                    add("速度")
                }

                if (config.hasFlag(8)) {
                    add("时间")
                }
            }
        },
        enableBackstageWindow = config.enabled,
        screenOrientationMode = config.screenOrientation.title,
        storageLocation = AppConfig.sdCardInfo?.path.orEmpty(),
        openOnAccStart = 1,
        panoramicState = if (AppConfig.isEnableBydPanoramicRecording) {
            // Reads the AppConfig switch when the object is built and sends it as 1 or 0.
            1
        } else {
            0
        },
    )

    /**
     * The collision-trigger part of the payload, built from the same settings object as the outer
     * entity.
     */
    data class HitChecker(
        /**  是否开启设备震动触发 */
        @SerializedName("isOpenCollisionDetect")
        val isOpenCollisionDetect: Int,
        /** 震动触发灵敏度 */
        @SerializedName("sensitivity")
        val sensitivity: Int,
    ) {
        constructor(config: CameraSettingConfig) : this(
            isOpenCollisionDetect = if (config.mirror) 1 else 0,
            sensitivity = when (config.sensitivity) {
                // HIGH maps to 3 and MIDDLE maps to 2. Any other sensitivity value falls through
                // to 1.
                CameraSettingConfig.MotionSensitivity.HIGH -> 3
                CameraSettingConfig.MotionSensitivity.MIDDLE -> 2
                else -> 1
            },
        )
    }

    /**
     * The defaults ("--" for both times, 0 for the switch, -1 for luminance and the timer) apply
     * only when this type is built without a settings object. The secondary constructor replaces
     * all five.
     */
    data class NightModeConfig(
        /** 结束时间 */
        @SerializedName("endTime")
        val endTime: String = "--",
        /** 开始时间 */
        @SerializedName("startTime")
        val startTime: String = "--",
        /** 是否开启 */
        @SerializedName("isOpenDarkMode")
        val isOpenDarkMode: Int = 0,
        /** 亮度 */
        @SerializedName("luminance")
        val luminance: Int = -1,
        /** 是否定时 */
        @SerializedName("timedAutoStart")
        val enableTimer: Int = -1,
    ) {
        /**
         * The begin and end times are copied as strings without parsing, and brightness is passed
         * through unchanged. Both boolean settings become 1 or 0.
         */
        constructor(config: CameraSettingConfig.RecordNightModeConfig) : this(
            endTime = config.endTime,
            startTime = config.beginTime,
            isOpenDarkMode = if (config.isOpen) 1 else 0,
            luminance = config.brightness,
            enableTimer = if (config.enableTimer) 1 else 0,
        )
    }
}
