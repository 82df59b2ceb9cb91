/*
 * Holds the sentry recording settings as process-wide mutable values with built-in defaults.
 * loadConfig replaces them from ConfigHelper's stored settings by mapping each chosen option's
 * position in its options list to a fixed internal value. refreshConfig updates only enabled and
 * recordMode, so the other fields keep what the last loadConfig set. The two derived fields are
 * computed once at object init and again inside loadConfig, so changing a duration any other way
 * does not update them.
 */
package sentry

import app.backlight.ConfigHelper
import log.Logger2

object SentryConfig {
    var enabled: Boolean = false

    var recordMode: Int = 1
    /**
     * 帧率
     */
    var frameRate: Int = 10

    /**
     * 事件检测（帧/秒）
     */
    var eventMode: Int = 2

    /**
     * 码率
     */
    var bitrateLevel: Int = 1

    /**
     * 事前录制时间（微秒）
     */
    var preEventDuration: Long = 15000000L

    /**
     * 事中录制时间（微秒）
     */
    var postEventDuration: Long = 15000000L

    /**
     * 哨兵模式循环存储大小
     */
    var storageLimit: Long = 8589934592L

    var configVersion: Int = 1

    var totalDurationNanos: Long = preEventDuration + postEventDuration

    var maxRecordSeconds: Long = totalDurationNanos / 1000

    fun loadConfig() {
        val config = ConfigHelper.loadConfig()
        Logger2.d("SentryConstants", "init config: ${config.toJson()}")

        enabled = config.enable

        // The level mapping is reversed: option index 0 gives 2 and index 2 gives 0. A value
        // missing from the list makes indexOf return -1, which falls to the else branch and the
        // default 1.
        recordMode = when (ConfigHelper.levelOptions.indexOf(config.sensibility)) {
            0 -> 2
            1 -> 1
            2 -> 0
            else -> 1
        }
        frameRate = when (ConfigHelper.cameraFpsOptions.indexOf(config.cameraFps)) {
            0 -> 5
            1 -> 10
            2 -> 15
            else -> 10
        }
        eventMode = when (ConfigHelper.detectFpsOptions.indexOf(config.detectFps)) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> 2
        }
        bitrateLevel = when (ConfigHelper.levelOptions.indexOf(config.videoQuality)) {
            0 -> 2
            1 -> 1
            2 -> 0
            else -> 1
        }
        preEventDuration = when (ConfigHelper.backCacheOptions.indexOf(config.backCacheSec)) {
            0 -> 5000000L
            1 -> 15000000L
            2 -> 20000000L
            3 -> 30000000L
            4 -> 60000000L
            5 -> 120000000L
            else -> 15000000L
        }
        postEventDuration = when (ConfigHelper.forwardCacheOptions.indexOf(config.forwardCacheSec)) {
            0 -> 5000000L
            1 -> 15000000L
            2 -> 20000000L
            3 -> 30000000L
            else -> 15000000L
        }
        // Recomputed here because the field initializers ran only once. With the defaults,
        // 15,000,000 + 15,000,000 = 30,000,000, and dividing by 1000 gives 30,000 for
        // maxRecordSeconds.
        totalDurationNanos = preEventDuration + postEventDuration
        maxRecordSeconds = totalDurationNanos / 1000
        storageLimit = when (ConfigHelper.storageOptions.indexOf(config.cycleStorage)) {
            0 -> {
                8589934592L
            }

            1 -> {
                17179869184L
            }

            2 -> {
                // A custom size counts only when positive. For example, 20 becomes 1024L * 1024 *
                // 1024 * 20 = 21,474,836,480 bytes, while 0 or less falls back to 8,589,934,592.
                if (config.customStorageInGB > 0) {
                    1024L * 1024 * 1024 * config.customStorageInGB
                } else {
                    8589934592L
                }
            }

            else -> {
                8589934592L
            }
        }
        configVersion = 1
    }

    /**
     * A partial reload that uses the same level mapping as loadConfig but leaves frame rate,
     * durations, bitrate and storage unchanged.
     */
    fun refreshConfig() {
        val config = ConfigHelper.loadConfig()
        Logger2.d("SentryConstants", "refreshConfiguration:${config.enable},${config.sensibility}")

        enabled = config.enable
        recordMode = when (ConfigHelper.levelOptions.indexOf(config.sensibility)) {
            0 -> 2
            1 -> 1
            2 -> 0
            else -> 1
        }
    }

}
