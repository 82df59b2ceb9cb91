/*
 * Holds one camera's settings: record length, storage cap, motion sensitivity, video quality,
 * screen orientation, focus, rotation, night mode and a set of on/off switches. Each nested value
 * type keeps its presets as shared instances that are handed out by companion functions. The
 * nested types turn a chosen preset into concrete numbers such as bitrate, preview size, degrees,
 * an orientation code, a brightness ratio or a whole-GB size. The copy constructor builds a new
 * config from another one or from defaults. equals and hashCode cover every setting, so two
 * configs compare equal only when all settings match.
 */
package app.media.model

import android.graphics.Point
import android.util.Size
import com.google.gson.annotations.SerializedName
import kotlin.math.floor

/***
 * 摄像头信息
 */
class CameraSettingConfig(var recordDuration: RecordDuration, var maxStorageSize: MaxStorageSize) {

    /**
     * Bit mask read through hasFlag; it starts at 10.
     */
    var flags = 10

    var sensitivity = MotionSensitivity.LOW

    var enabled = true

    var videoQuality: VideoQuality = VideoQuality.high()

    var screenOrientation: ScreenOrientationMode = ScreenOrientationMode.autoRotate()

    var audioEnabled = true

    var focusMode: CameraFocusMode = CameraFocusMode.defaultMode()

    var faceDetection = true

    var hdrEnabled = true

    /**
     * A null source falls back to the one-minute and 8GB presets, and every other field keeps its
     * own initializer. A non-null source has each field copied by reference, so nested preset
     * objects are shared, not cloned.
     */
    constructor(value: CameraSettingConfig?) : this(
        value?.recordDuration ?: RecordDuration.oneMinute(),
        value?.maxStorageSize ?: MaxStorageSize.eightGb()
    ) {
        // A secondary constructor body runs after all property initializers, including those
        // declared further down, such as rotation and timestamp. That is why these assignments are
        // not overwritten by the defaults.
        value?.let {
            lockExposure = it.lockExposure
            mirror = it.mirror
            flags = it.flags
            enabled = it.enabled
            audioEnabled = it.audioEnabled
            faceDetection = it.faceDetection
            hdrEnabled = it.hdrEnabled
            timestamp = it.timestamp
            sensitivity = it.sensitivity
            videoQuality = it.videoQuality
            screenOrientation = it.screenOrientation
            rotation = it.rotation
            recordNightMode = it.recordNightMode
            focusMode = it.focusMode
            stabilization = it.stabilization
        }
    }

    /**
     * `and` binds tighter than `==`, so this tests (flags and flag) == flag. With flags 10 (binary
     * 1010), hasFlag(2) gives true and hasFlag(4) gives false. hasFlag(0) is always true, and a
     * multi-bit flag needs all of its bits set.
     */
    fun hasFlag(flag: Int): Boolean {
        return flags and flag == flag
    }

    var rotation: CameraRotation = CameraRotation.rotation0()

    var recordNightMode: RecordNightModeConfig = RecordNightModeConfig.defaultConfig()

    var stabilization: Boolean = true

    var lockExposure: Boolean = false

    var mirror: Boolean = false

    /**
     * Compares all seventeen settings. Nested types use their own equals, so recordDuration,
     * videoQuality and sensitivity match on index or identity alone, while rotation,
     * screenOrientation and focusMode match on every constructor field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CameraSettingConfig
        if (lockExposure != other.lockExposure) return false
        if (mirror != other.mirror) return false
        if (flags != other.flags) return false
        if (enabled != other.enabled) return false
        if (audioEnabled != other.audioEnabled) return false
        if (faceDetection != other.faceDetection) return false
        if (hdrEnabled != other.hdrEnabled) return false
        if (timestamp != other.timestamp) return false
        if (stabilization != other.stabilization) return false
        if (recordDuration != other.recordDuration) return false
        if (maxStorageSize != other.maxStorageSize) return false
        if (sensitivity != other.sensitivity) return false
        if (videoQuality != other.videoQuality) return false
        if (screenOrientation != other.screenOrientation) return false
        if (focusMode != other.focusMode) return false
        if (rotation != other.rotation) return false
        if (recordNightMode != other.recordNightMode) return false
        return true
    }

    /**
     * Folds the same fields that equals checks, so configs that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = lockExposure.hashCode()
        result = 31 * result + mirror.hashCode()
        result = 31 * result + flags
        result = 31 * result + enabled.hashCode()
        result = 31 * result + audioEnabled.hashCode()
        result = 31 * result + faceDetection.hashCode()
        result = 31 * result + hdrEnabled.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + stabilization.hashCode()
        result = 31 * result + recordDuration.hashCode()
        result = 31 * result + maxStorageSize.hashCode()
        result = 31 * result + sensitivity.hashCode()
        result = 31 * result + videoQuality.hashCode()
        result = 31 * result + screenOrientation.hashCode()
        result = 31 * result + focusMode.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + recordNightMode.hashCode()
        return result
    }

    /**
     * 录制时长
     * @property index Int
     * @property name String
     * @property duration Long
     * @constructor
     */
    class RecordDuration(val index: Int, val name: String, val duration: Long) {
        override fun equals(other: Any?): Boolean {
            // The elvis applies before `==`, so a non-RecordDuration becomes -1 and is then
            // compared with index. Only index counts, and name and duration are ignored.
            return (other as? RecordDuration)?.index ?: -1 == index
        }

        override fun hashCode(): Int {
            return index
        }

        override fun toString(): String {
            return name
        }

        companion object {

            /**
             * Durations are in milliseconds, so ONE_MIN is 60000 and TEN_MIN is 600000.
             */
            val ONE_MIN = RecordDuration(0, "1分钟", 60 * 1000)

            val THREE_MIN = RecordDuration(1, "3分钟", 3 * 60 * 1000)

            val FIVE_MIN = RecordDuration(2, "5分钟", 5 * 60 * 1000)

            val TEN_MIN = RecordDuration(3, "10分钟", 10 * 60 * 1000)


            fun oneMinute(): RecordDuration {
                return ONE_MIN
            }

            fun tenMinutes(): RecordDuration {
                return TEN_MIN
            }

            fun threeMinutes(): RecordDuration {
                return THREE_MIN
            }

            fun fiveMinutes(): RecordDuration {
                return FIVE_MIN
            }
        }
    }

    /**
     * 最大存储
     * @property index Int
     * @property name String
     * @property size Long
     * @constructor
     */
    data class MaxStorageSize(val index: Int, val name: String, val size: Long) {
        /**
         * 1073741824 is 2^30 bytes, so the presets are 1, 2 and 8 GiB. CUSTOM uses -1 as its size
         * until another instance supplies one.
         */
        companion object {
            private val ONE_GB = MaxStorageSize(0, "1GB", 1073741824L)//1G

            private val TWO_GB = MaxStorageSize(1, "2GB", 1073741824L * 2)//2G

            private val EIGHT_GB = MaxStorageSize(2, "8GB", 1073741824L * 8)//8G

            private val CUSTOM = MaxStorageSize(3, "自定义", -1)

            fun oneGb(): MaxStorageSize {
                return ONE_GB
            }

            fun twoGb(): MaxStorageSize {
                return TWO_GB
            }

            fun eightGb(): MaxStorageSize {
                return EIGHT_GB
            }

            fun custom(): MaxStorageSize {
                return CUSTOM
            }
        }

        /**
         * Overrides the data-class equality so that name is ignored, and only index and size must
         * match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as MaxStorageSize
            if (index != other.index) return false
            return size == other.size
        }

        override fun hashCode(): Int {
            var result = index
            result = 31 * result + size.hashCode()
            return result
        }

        /**
         * Gives a label only for a custom entry (index 3) with a real size. For example, a size of
         * 3 × 2^30 produces "(3GB)". Every other entry produces an empty string.
         */
        fun getSizeLabel(): String {
            return if (index == 3 && size != -1L) {
                "(" + (size / 1073741824F).toInt() + "GB)"
            } else {
                ""
            }
        }

        /**
         * Rounds down to whole GB, so 1.5 × 2^30 bytes gives 1. Any negative size, such as
         * CUSTOM's, gives -1.
         */
        val sizeGb: Int
            get() {
                return if (size >= 0) {
                    floor(size.toDouble() / 1073741824.0).toInt()
                } else {
                    -1
                }
            }

        /**
         * Only the custom entry shows its size after the name, so the CUSTOM preset prints its
         * name followed by "(-1GB)".
         */
        override fun toString(): String {
            return if (index == 3) {
                "$name(${sizeGb}GB)"
            } else {
                name
            }
        }

    }

    /**
     *  录夜景
     */
    data class RecordNightModeConfig(
        @SerializedName("isOpen")
        val isOpen: Boolean,
        @SerializedName("brightness")
        val brightness: Int,
        @SerializedName("enableTimer")
        val enableTimer: Boolean,
        @SerializedName("beginTime")
        val beginTime: String,
        @SerializedName("endTime")
        val endTime: String
    ) {
        /**
         * The default has night mode off, brightness 70, no timer, and a 18:00–06:00 window that
         * crosses midnight.
         */
        companion object {

            private val DEFAULT = RecordNightModeConfig(
                isOpen = false,
                brightness = 70,
                enableTimer = false,
                beginTime = "18:00",
                endTime = "06:00"
            )

            fun defaultConfig(): RecordNightModeConfig {
                return DEFAULT
            }

        }

        /**
         * Maps brightness linearly around 50: the integer part runs first, then the float
         * division. Brightness 70 gives 20 * 2 / 100 = 0.4, 50 gives 0, and 0 gives -1.0. Whenever
         * isOpen is false, the result is 0 no matter what brightness is.
         */
        val brightnessRatio: Float
            get() = if (isOpen) {
                (brightness - 50) * 2 / 100.0F
            } else {
                0F
            }

    }

    /**
     * 视频质量
     * @property index Int
     * @property title String
     * @constructor
     */
    class VideoQuality(val index: Int, val title: String) {
        companion object {

            private val HIGH = VideoQuality(0, "高")

            private val MEDIUM = VideoQuality(1, "中")

            private val LOW = VideoQuality(2, "低")

            /**
             * all() returns this same mutable list, so a change made through it is seen by every
             * caller and by fromIndex.
             */
            private val ALL = arrayListOf(
                HIGH, MEDIUM, LOW
            )

            fun high(): VideoQuality {
                return HIGH
            }

            fun all(): ArrayList<VideoQuality> {
                return ALL
            }

            /**
             * An index outside 0..2 falls back to HIGH rather than failing.
             */
            fun fromIndex(idx: Int): VideoQuality {
                return all().getOrNull(idx) ?: high()
            }
        }

        /**
         * Equality uses index alone, so a VideoQuality built elsewhere with index 0 equals HIGH
         * and picks up HIGH's bitrate and preview size.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VideoQuality

            return index == other.index
        }

        override fun hashCode(): Int {
            return index
        }

        override fun toString(): String {
            return "VideoQuality(index=$index, title=$title)"
        }


        /**
         * Bits per second: 8,000,000 for index 0, 6,000,000 for index 1, and 5,000,000 for any
         * other index.
         */
        val bitrate: Int
            get() {
                return if (this == HIGH) {
                    8_000_000
                } else if (this == MEDIUM) {
                    6_000_000
                } else {
                    5_000_000
                }
            }

        /**
         * Only HIGH gets 1920×1080; every other quality previews at 1280×720.
         */
        val previewSize: Size
            get() {
                return if (HIGH == this) {
                    Size(1920, 1080)
                } else {
                    Size(1280, 720)
                }
            }
    }

    /**
     *
     * @property index Int
     * @property title String
     * @constructor
     */
    data class CameraRotation(val index: Int, val title: String) {
        /**
         * 相机轮转
         */
        companion object {

            private val ROTATE_0 = CameraRotation(0, "0度")

            private val ROTATE_90 = CameraRotation(1, "90度")

            private val ROTATE_180 = CameraRotation(2, "180度")

            private val ROTATE_270 = CameraRotation(3, "270度")

            fun rotation0(): CameraRotation {
                return ROTATE_0
            }

            fun rotation90(): CameraRotation {
                return ROTATE_90
            }

            fun rotation180(): CameraRotation {
                return ROTATE_180
            }

            fun rotation270(): CameraRotation {
                return ROTATE_270
            }
        }

        /**
         * As a data class this compares both index and title. An instance with index 1 but a
         * different title therefore matches no preset and falls through to 0.
         */
        val degrees: Int
            get() {
                return if (this == ROTATE_90) {
                    90
                } else if (this == ROTATE_180) {
                    180
                } else if (this == ROTATE_270) {
                    270
                } else {
                    //默认为0
                    0
                }
            }
    }

    /**
     *
     * @property index Int
     * @property title String
     * @property data FocusData?
     * @constructor
     */
    data class CameraFocusMode(val index: Int, val title: String, val data: FocusData? = null) {

        /**
         * Presets carry no FocusData. A position has to be attached through a new instance,
         * because data is a val and takes part in data-class equality.
         */
        companion object {

            private val CONTINUOUS = CameraFocusMode(0, "连续对焦")

            private val AUTO = CameraFocusMode(1, "自动")

            private val INFINITY = CameraFocusMode(2, "无限远")

            private val MANUAL = CameraFocusMode(3, "手动对焦")

            private val DEFAULT = CONTINUOUS

            fun defaultMode(): CameraFocusMode {
                return DEFAULT
            }

            fun autoFocus(): CameraFocusMode {
                return AUTO
            }

            fun continuousFocus(): CameraFocusMode {
                return CONTINUOUS
            }

            fun manualFocus(): CameraFocusMode {
                return MANUAL
            }

            fun infinityFocus(): CameraFocusMode {
                return INFINITY
            }
        }

        /**
         * All three lateinit fields must be set before equals, hashCode or toString is called. An
         * unset field throws UninitializedPropertyAccessException, and through CameraFocusMode's
         * equality so would comparing two configs.
         */
        class FocusData {
            lateinit var previewSize: Pair<Int, Int>
            lateinit var cutSize: Pair<Int, Int>
            lateinit var point: Point

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is FocusData) return false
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

            override fun toString(): String {
                return "Data(point=$point, previewSize=$previewSize, cutSize=$cutSize)"
            }
        }


    }


    /**
     * 移动侦测灵敏度
     * @property index Int
     * @property title String
     * @property value Int
     * @constructor
     */
    enum class MotionSensitivity(val index: Int, val title: String, val value: Int) {
        /**
         * value falls as sensitivity rises: 10 for LOW, 7 for MIDDLE and 4 for HIGH.
         */
        LOW(0, "低灵敏度", 10),
        MIDDLE(1, "中灵敏度", 7),
        HIGH(2, "高灵敏度", 4);

        companion object {

            /**
             * Lists the constants in index order, so position matches index.
             */
            val entries: List<MotionSensitivity> = listOf(LOW, MIDDLE, HIGH)

            /**
             * Any index other than 1 or 2, including negatives, maps to LOW.
             */
            fun fromIndex(idx: Int): MotionSensitivity {
                return if (idx == 1) {
                    MIDDLE
                } else if (idx == 2) {
                    HIGH
                } else {
                    LOW
                }
            }
        }
    }

    /**
     * 屏幕选择方向
     * @property index Int
     * @property title String
     * @constructor
     */
    data class ScreenOrientationMode(val index: Int, val title: String) {
        companion object {

            private val AUTO_ROTATE = ScreenOrientationMode(0, "自动旋转")

            private val FIXED_LANDSCAPE = ScreenOrientationMode(1, "固定横屏")

            private val FIXED_PORTRAIT = ScreenOrientationMode(2, "固定竖屏")

            fun autoRotate(): ScreenOrientationMode {
                return AUTO_ROTATE
            }

            fun landscape(): ScreenOrientationMode {
                return FIXED_LANDSCAPE
            }

            fun portrait(): ScreenOrientationMode {
                return FIXED_PORTRAIT
            }

        }

        /**
         * Matches on index alone: auto rotation gives -1, portrait 1, landscape 0, and any unknown
         * index also gives -1.
         */
        val orientationCode: Int
            get() {
                return when (index) {
                    AUTO_ROTATE.index -> {
                        -1
                    }

                    FIXED_PORTRAIT.index -> {
                        1
                    }

                    FIXED_LANDSCAPE.index -> {
                        0
                    }

                    else -> {
                        -1
                    }
                }
            }
    }


    companion object


    /**
     * Declared last, yet still copied by the copy constructor and included in equals and hashCode.
     */
    var timestamp = false


}
