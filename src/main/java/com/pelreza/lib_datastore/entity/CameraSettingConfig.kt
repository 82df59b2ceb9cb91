/*
 * Holds a mutable camera recording configuration of seventeen settings, together with the small
 * value types those settings use. The copy constructor fills every setting from another instance,
 * or keeps the declared defaults when given null. equals and hashCode cover the same seventeen
 * settings, so a fresh copy compares equal to its source. Most nested types identify their presets
 * by an integer index, and their helpers map a preset to concrete values such as a bitrate, an
 * encoder size, orientation constants or tracking strings. Watermark and quick-menu options are
 * bit flags combined with or and tested with and.
 */
package com.pelreza.lib_datastore.entity

import android.content.pm.ActivityInfo
import android.graphics.Point
import android.text.format.DateUtils
import android.util.Size
import androidx.annotation.Keep
import kotlin.math.floor

/**
 * The primary constructor takes only the two settings that have no declared default. Every other
 * setting starts from its initializer below and is changed afterwards through its var.
 */
class CameraSettingConfig(
    recordDuration: VideoDuration, maxStorageSize: MaxStorageSize,
) {

    /**
     * Builds a copy of value, or a default config when value is null, in which case recordDuration
     * is MINUTES_1 and maxStorageSize is GB_1. The two constructor settings go through the primary
     * constructor, and the body copies the other fifteen.
     */
    constructor(value: CameraSettingConfig?) : this(
        recordDuration = value?.recordDuration ?: VideoDuration.MINUTES_1,
        maxStorageSize = value?.maxStorageSize ?: MaxStorageSize.GB_1
    ) {
        // The property initializers run inside the primary constructor, before this body. The
        // assignments here therefore overwrite those defaults rather than being overwritten by
        // them.
        if (value != null) {
            isRecordAudio = value.isRecordAudio
            isCheckHit = value.isCheckHit
            watermarkFlag = value.watermarkFlag
            hitCheckSensibility = value.hitCheckSensibility
            enableBackstageWindow = value.enableBackstageWindow
            videoQuality = value.videoQuality
            screenOrientationMode = value.screenOrientationMode
            enableSelfStartup = value.enableSelfStartup
            enableVehicleStatus = value.enableVehicleStatus
            enableAutoHideBackstageWindow = value.enableAutoHideBackstageWindow
            cameraRotation = value.cameraRotation
            nightModeConfig = value.nightModeConfig
            enableVideoEnhanced = value.enableVideoEnhanced
            cameraFocusMode = value.cameraFocusMode
            enableHideAppTaskList = value.enableHideAppTaskList
        }
    }

    /**
     * 是否开启录音
     */
    var isRecordAudio: Boolean = false

    /**
     * 是否开启碰撞检测
     */
    var isCheckHit: Boolean = false

    /**
     * Initialized from the constructor parameter of the same name. The var lets callers replace it
     * later.
     */
    var recordDuration: VideoDuration = recordDuration

    var maxStorageSize: MaxStorageSize = maxStorageSize

    /**
     * Holds a bit set of the WATERMARK_FLAG_ENABLE_* constants. By default all three bits are set:
     * 2 or 4 or 8 = 14.
     */
    @WatermarkFlag
    var watermarkFlag: Int = WATERMARK_FLAG_ENABLE_ALL

    var hitCheckSensibility: HitCheckSensibility = HitCheckSensibility.LOW

    /**
     * 是否开启后台小窗
     */
    var enableBackstageWindow: Boolean = true

    /**
     * 录制质量
     */
    var videoQuality: VideoQuality = VideoQuality.HIGH

    /**
     * 屏幕方向模式
     */
    var screenOrientationMode: ScreenOrientationMode = ScreenOrientationMode.AUTO

    /**
     * 是否开机自启动
     */
    var enableSelfStartup: Boolean = true

    var cameraFocusMode: CameraFocusMode = CameraFocusMode.DEFAULT

    var enableVehicleStatus: Boolean = true

    var enableAutoHideBackstageWindow: Boolean = true

    var cameraRotation: CameraRotation = CameraRotation.ROTATION_0

    var nightModeConfig: RecordNightModeConfig = RecordNightModeConfig.DEFAULT

    var enableHideAppTaskList: Boolean = true

    /**
     * 启用强化视频
     */
    var enableVideoEnhanced: Boolean = false

    /**
     * True when at least one of the speed, road or timestamp bits is set. Any value of
     * watermarkFlag that has none of those bits, such as WATERMARK_FLAG_DISABLED, gives false.
     */
    val isEnableWatermark: Boolean
        get() = isWatermarkEnableFlag(WATERMARK_FLAG_ENABLE_SPEED) || isWatermarkEnableFlag(
            WATERMARK_FLAG_ENABLE_ROAD
        ) || isWatermarkEnableFlag(WATERMARK_FLAG_ENABLE_TIMESTAMP)

    /**
     * Masks watermarkFlag with flag and requires every bit of flag to survive. With watermarkFlag
     * 14 and flag 4, 14 and 4 = 4, so the result is true. With watermarkFlag 4 and flag 6, 4 and 6
     * = 4, which is not 6, so a combined flag needs all its bits.
     */
    fun isWatermarkEnableFlag(flag: Int): Boolean {
        return (watermarkFlag and flag) == flag
    }

    /**
     * Two configs are equal only when all seventeen settings match. Each nested type applies its
     * own equality, so for example two VideoQuality values with the same index match even if their
     * titles differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as CameraSettingConfig

        if (recordDuration != other.recordDuration) return false
        if (maxStorageSize != other.maxStorageSize) return false
        if (isRecordAudio != other.isRecordAudio) return false
        if (isCheckHit != other.isCheckHit) return false
        if (watermarkFlag != other.watermarkFlag) return false
        if (hitCheckSensibility != other.hitCheckSensibility) return false
        if (enableBackstageWindow != other.enableBackstageWindow) return false
        if (videoQuality != other.videoQuality) return false
        if (screenOrientationMode != other.screenOrientationMode) return false
        if (enableSelfStartup != other.enableSelfStartup) return false
        if (cameraFocusMode != other.cameraFocusMode) return false
        if (enableVehicleStatus != other.enableVehicleStatus) return false
        if (enableAutoHideBackstageWindow != other.enableAutoHideBackstageWindow) return false
        if (cameraRotation != other.cameraRotation) return false
        if (nightModeConfig != other.nightModeConfig) return false
        if (enableHideAppTaskList != other.enableHideAppTaskList) return false
        if (enableVideoEnhanced != other.enableVideoEnhanced) return false

        return true
    }

    /**
     * Folds the same seventeen settings as equals with the multiplier 31, which keeps equal
     * configs on equal hashes. watermarkFlag is added as the raw Int.
     */
    override fun hashCode(): Int {
        var result = recordDuration.hashCode()
        result = 31 * result + maxStorageSize.hashCode()
        result = 31 * result + isRecordAudio.hashCode()
        result = 31 * result + isCheckHit.hashCode()
        result = 31 * result + watermarkFlag
        result = 31 * result + hitCheckSensibility.hashCode()
        result = 31 * result + enableBackstageWindow.hashCode()
        result = 31 * result + videoQuality.hashCode()
        result = 31 * result + screenOrientationMode.hashCode()
        result = 31 * result + enableSelfStartup.hashCode()
        result = 31 * result + cameraFocusMode.hashCode()
        result = 31 * result + enableVehicleStatus.hashCode()
        result = 31 * result + enableAutoHideBackstageWindow.hashCode()
        result = 31 * result + cameraRotation.hashCode()
        result = 31 * result + nightModeConfig.hashCode()
        result = 31 * result + enableHideAppTaskList.hashCode()
        result = 31 * result + enableVideoEnhanced.hashCode()
        return result
    }

    /**
     * 循环录制的视频时长
     */
    class VideoDuration(val index: Int, val name: String, val duration: Long) {

        /**
         * Equality looks only at index; name and duration are ignored. Any non-VideoDuration maps
         * to -1, which no preset uses.
         */
        override fun equals(other: Any?): Boolean {
            val otherIndex = if (other is VideoDuration) other.index else -1
            return otherIndex == index
        }

        /**
         * Returns index, which matches equals because only index takes part in it.
         */
        override fun hashCode(): Int {
            return index
        }

        /**
         * Returns the display name, so a VideoDuration can be shown directly in a list.
         */
        override fun toString(): String {
            return name
        }

        companion object {

            /**
             * duration is in milliseconds. For example, 60 times SECOND_IN_MILLIS gives 60000
             * here, and MINUTES_10 gives 600000.
             */
            val MINUTES_1 = VideoDuration(0, "1分钟", 60 * DateUtils.SECOND_IN_MILLIS)
            val MINUTES_3 = VideoDuration(1, "3分钟", 3 * 60 * DateUtils.SECOND_IN_MILLIS)
            val MINUTES_5 = VideoDuration(2, "5分钟", 5 * 60 * DateUtils.SECOND_IN_MILLIS)
            val MINUTES_10 = VideoDuration(3, "10分钟", 10 * 60 * DateUtils.SECOND_IN_MILLIS)

        }
    }

    /**
     * 循环录制的最大存储空间
     */
    @Keep
    data class MaxStorageSize(val index: Int, val name: String, val size: Long) {

        /**
         * Returns a bracketed whole-GiB suffix only for index 3 with a known size. A size of
         * 3221225472 bytes divides by 1073741824 to give "(3GB)". Every other index, or a size of
         * -1, gives an empty string.
         */
        fun getFormatSizeName(): String {
            return if (this.index == 3 && size != -1L) "(${(1.0f * size / (1024 * 1024 * 1024)).toInt()}GB)" else ""
        }

        /**
         * Converts bytes to whole GiB, rounding down, so 1610612736 bytes (1.5 GiB) gives 1. A
         * negative size gives -1 instead of a floored negative.
         */
        fun getSizeInGB(): Int {
            return if (size >= 0L) floor(size / 1024.0 / 1024 / 1024).toInt() else -1
        }

        /**
         * Matches on index and size but not on name, so two custom entries with the same byte
         * count are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            other as MaxStorageSize
            if (index != other.index) return false
            return size == other.size
        }

        /**
         * Built from the same two fields as equals.
         */
        override fun hashCode(): Int {
            return index * 31 + size.hashCode()
        }

        /**
         * For index 3 the name is followed by the GiB count from getSizeInGB; every other preset
         * shows its plain name.
         */
        override fun toString(): String {
            return if (this.index == 3) "$name(${getSizeInGB()}GB)" else name
        }

        companion object {

            val GB_1 = MaxStorageSize(0, "1GB", 1024 * 1024 * 1024L)
            val GB_2 = MaxStorageSize(1, "2GB", 2 * 1024 * 1024 * 1024L)
            val GB_8 = MaxStorageSize(2, "8GB", 8 * 1024 * 1024 * 1024L)
            val GB_CUSTOM = MaxStorageSize(3, "自定义", -1L)

        }
    }

    /**
     * Kept at runtime. It only marks Int values that carry watermark bits and adds no checks
     * itself.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class WatermarkFlag

    /**
     * value falls as index rises, giving 10, 7 and 4 for LOW, MIDDLE and HIGH.
     */
    enum class HitCheckSensibility(val index: Int, val title: String, val value: Int) {
        LOW(0, "低灵敏度", 10),
        MIDDLE(1, "中灵敏度", 7),
        HIGH(2, "高灵敏度", 4),
        ;

        companion object {

            val supportList = listOf(LOW, MIDDLE, HIGH)

            /**
             * Maps 1 and 2 to MIDDLE and HIGH. Every other input, including 0, negative and
             * out-of-range numbers, falls back to LOW.
             */
            fun covertByIndex(idx: Int): HitCheckSensibility {
                return when (idx) {
                    1 -> MIDDLE
                    2 -> HIGH
                    else -> LOW
                }
            }
        }

    }

    ///////////////////////////////////////自定义数据类型/////////////////////////////////////////////
    /**
     * 视频质量
     */
    @Keep
    data class VideoQuality(val index: Int, val title: String) {

        /**
         * Because equality is by index, any VideoQuality with index 0 gets 8000000, whatever its
         * title. Indices outside the presets share LOW's 5000000.
         */
        fun getBitrate(): Int {
            return when {
                this == HIGH -> 8000000
                this == MIDDLE -> 6000000
                this == LOW -> 5000000
                else -> 5000000
            }
        }

        /**
         * Only HIGH encodes at 1920x1080; MIDDLE, LOW and any unknown index use 1280x720.
         */
        fun getEncoderSize(): Size {
            return if (HIGH == this) Size(1920, 1080) else Size(1280, 720)
        }

        /**
         * This overrides the data-class equality so that title is ignored and only index counts.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            other as VideoQuality
            if (index != other.index) return false
            return true
        }

        override fun hashCode(): Int {
            return index
        }

        companion object {
            val HIGH = VideoQuality(0, "高")
            val MIDDLE = VideoQuality(1, "中")
            val LOW = VideoQuality(2, "低")
            /**
             * The list order matches each preset's index, so a list position and an index pick the
             * same preset.
             */
            val LIST = arrayListOf(HIGH, MIDDLE, LOW)

            /**
             * An out-of-range position falls back to HIGH. For example, 2 gives LOW while 7 or -1
             * give HIGH.
             */
            fun getByListIndex(idx: Int): VideoQuality {
                return LIST.getOrNull(idx) ?: HIGH
            }
        }
    }

    /**
     * 屏幕方向适配模式
     */
    @Keep
    data class ScreenOrientationMode(val index: Int, val title: String) {

        /**
         * Only LANDSCAPE gets a 270-degree value; AUTO, PORTRAIT and unknown indices give 0.
         */
        fun getRotationValue(): Float {
            return when (this.index) {
                LANDSCAPE.index -> 270f
                AUTO.index, PORTRAIT.index -> 0f
                else -> 0f
            }
        }

        /**
         * Compares indices rather than whole objects, so an instance with a preset index but a
         * different title still maps to that preset's ActivityInfo constant. Unknown indices are
         * treated like AUTO.
         */
        fun getScreenOrientationValue(): Int {
            return when (this.index) {
                LANDSCAPE.index -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                PORTRAIT.index -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                AUTO.index -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }

        /**
         * Maps each preset to a lowercase tag; an unknown index gives "unknown".
         */
        fun getTrackValue(): String {
            return when (index) {
                LANDSCAPE.index -> "landscape"
                PORTRAIT.index -> "portrait"
                AUTO.index -> "auto"
                else -> "unknown"
            }
        }

        /**
         * Checks the index only, matching the other helpers in this class.
         */
        fun isLandscape(): Boolean {
            return index == LANDSCAPE.index
        }

        companion object {
            val AUTO = ScreenOrientationMode(0, "自动旋转")
            val LANDSCAPE = ScreenOrientationMode(1, "固定横屏")
            val PORTRAIT = ScreenOrientationMode(2, "固定竖屏")
        }
    }

    /**
     * 相机对焦模式
     */
    data class CameraFocusMode(val index: Int, val title: String, val data: Data? = null) {

        /**
         * Keeps the preview and cut sizes as width-height pairs instead of Size objects.
         */
        data class Data(val point: Point, val previewSize: Pair<Int, Int>, val cutSize: Pair<Int, Int>) {

            /**
             * Accepts Size objects and unpacks each into a (width, height) pair, so both
             * constructors yield the same equality.
             */
            constructor(point: Point, previewSize: Size, cutSize: Size) : this(
                point = point,
                previewSize = Pair(previewSize.width, previewSize.height),
                cutSize = Pair(cutSize.width, cutSize.height)
            )

            /**
             * Compares the point and both pairs field by field, the same fields the data class
             * would compare.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Data) return false

                if (point != other.point) return false
                if (previewSize != other.previewSize) return false
                if (cutSize != other.cutSize) return false

                return true
            }

            override fun hashCode(): Int {
                var result = point.hashCode()
                result = 31 * result + previewSize.hashCode()
                result = 31 * result + cutSize.hashCode()
                return result
            }
        }

        /**
         * Unknown indices give an empty string rather than a tag.
         */
        fun getTrackValue(): String {
            return when (index) {
                CONTINUOUS.index -> "continuous"
                AUTO.index -> "auto"
                INFINITY.index -> "infinity"
                MANUAL.index -> "manual"
                else -> ""
            }
        }

        companion object {
            // 连续对焦模式（默认）
            val CONTINUOUS = CameraFocusMode(0, "连续对焦")

            // 自动对焦模式
            val AUTO = CameraFocusMode(1, "自动")

            // 无限远对焦模式
            val INFINITY = CameraFocusMode(2, "无限远")

            // 手动对焦模式
            val MANUAL = CameraFocusMode(3, "手动对焦")

            /**
             * The same instance as CONTINUOUS, so DEFAULT == CONTINUOUS and both report the same
             * track value.
             */
            val DEFAULT = CONTINUOUS
        }

        /**
         * Checked by index, so it stays true whatever title or data the instance carries. A MANUAL
         * instance with a Data attached is still isManualMode.
         */
        val isAutoMode
            get() = index == AUTO.index

        val isManualMode
            get() = index == MANUAL.index
    }

    /**
     * 相机旋转角度
     */
    data class CameraRotation(val index: Int, val title: String) {

        /**
         * Uses when (this), which relies on the generated data-class equality of both index and
         * title. An instance that matches none of the three presets maps to Rotation.ROTATION_0.
         */
        val rotation: Rotation
            get() = when (this) {
                ROTATION_90 -> Rotation.ROTATION_90
                ROTATION_180 -> Rotation.ROTATION_180
                ROTATION_270 -> Rotation.ROTATION_270
                else -> Rotation.ROTATION_0
            }

        companion object {
            val ROTATION_0 = CameraRotation(0, "0度")
            val ROTATION_90 = CameraRotation(1, "90度")
            val ROTATION_180 = CameraRotation(2, "180度")
            val ROTATION_270 = CameraRotation(3, "270度")

        }
    }

    /**
     * 录制夜间模式配置
     */
    data class RecordNightModeConfig(
        val isOpen: Boolean,
        val brightness: Int,
        val enableTimer: Boolean,
        val beginTime: String,
        val endTime: String,
    ) {

        companion object {
            val DEFAULT = RecordNightModeConfig(
                isOpen = false,
                brightness = 70,
                enableTimer = false,
                beginTime = "18:00",
                endTime = "06:00",
            )
        }

        /**
         * Maps brightness around a midpoint of 50 onto a scale of -1 to 1. The default 70 gives
         * (20 * 2) / 100 = 0.4, 50 gives 0, and 0 gives -1.0. The multiplication is done in Int
         * before the float division. When isOpen is false the result is always 0, whatever the
         * brightness.
         */
        fun getAEPercent(): Float {
            return if (isOpen) (((brightness - 50) * 2) / 100f) else 0f
        }
    }

    /**
     * Quick-menu options as single-bit Int flags that are combined with or.
     */
    object ConvenientMenuConfig {
        const val MENU_MINIMIZE = 2
        const val MENU_FILE_MANAGE = 4
        const val MENU_REST_SCREEN = 8
        const val MENU_RECORD_CONFIG = 16
        const val MENU_VIDEO_LOCKED = 32
        const val MENU_EXIT_APP = 64
        const val MENU_SWITCH_CAMERA = 128
        const val MENU_TAKE_PHOTO = 256

        /**
         * Evaluates to 2 + 4 + 8 + 16 + 64 = 94, so video locking, camera switching and photo
         * taking are left off by default.
         */
        const val DEFAULT = 0 or
                MENU_MINIMIZE or
                MENU_FILE_MANAGE or
                MENU_REST_SCREEN or
                MENU_RECORD_CONFIG or
                MENU_EXIT_APP

        /**
         * Infix and binds tighter than ==, so this reads as (value and flag) == flag.
         */
        private fun enable(value: Int, flag: Int): Boolean {
            return value and flag == flag
        }

        /**
         * Appends one label for each set bit, in the fixed order of the constants, whatever order
         * the caller combined them in. Every label except the photo one is followed by a comma.
         */
        fun valueToString(value: Int): String {
            return StringBuilder().apply {
                if (enable(value, MENU_MINIMIZE)) {
                    append("最小化").append(",")
                }
                if (enable(value, MENU_FILE_MANAGE)) {
                    append("文件管理").append(",")
                }
                if (enable(value, MENU_REST_SCREEN)) {
                    append("熄屏录制").append(",")
                }
                if (enable(value, MENU_RECORD_CONFIG)) {
                    append("录制配置").append(",")
                }
                if (enable(value, MENU_VIDEO_LOCKED)) {
                    append("锁定视频").append(",")
                }
                if (enable(value, MENU_EXIT_APP)) {
                    append("退出应用").append(",")
                }
                if (enable(value, MENU_SWITCH_CAMERA)) {
                    append("翻转镜头").append(",")
                }
                if (enable(value, MENU_TAKE_PHOTO)) {
                    append("照片拍摄")
                }
            }.toString()
        }
    }

    data class WideCameraConfig(
        val enabled: Boolean,
        val selectedCameraId: String?
    ) {
        /**
         * Returns null when the feature is off, or when the selected id is null or blank such as "
         * ". Otherwise it returns the id unchanged.
         */
        val cameraId: String?
            get() = if (enabled) selectedCameraId?.takeIf { it.isNotBlank() } else null
    }

    companion object {
        /**
         * The trailing comments give each flag in binary; each enabled flag occupies its own bit.
         */
        const val WATERMARK_FLAG_DISABLED = 0 // 0
        const val WATERMARK_FLAG_ENABLE_SPEED = 2 // 10
        const val WATERMARK_FLAG_ENABLE_ROAD = 4 // 100
        const val WATERMARK_FLAG_ENABLE_TIMESTAMP = 8 // 1000
        /**
         * Evaluates to 14, the default stored in watermarkFlag.
         */
        const val WATERMARK_FLAG_ENABLE_ALL =
            WATERMARK_FLAG_ENABLE_SPEED or WATERMARK_FLAG_ENABLE_ROAD or WATERMARK_FLAG_ENABLE_TIMESTAMP
    }
}
