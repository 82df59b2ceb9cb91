/*
 * Holds the option lists for a recording configuration, stores that configuration as JSON in one
 * file, and repairs whatever it reads back. loadConfig parses the file and passes the result
 * through FACTORY.normalize. normalize replaces any missing or unlisted value with a default taken
 * by index from the matching option list, so callers receive a complete Configuration. saveConfig
 * writes toJson output to the same file that configFile returns. normalize, validOrDefault and
 * getMaxStorageBytes all use the option lists, so entry order matters: stored values are matched
 * by text, while defaults and storage sizes are picked by position.
 */
package app.backlight

import app.core.GsonHelper
import app.storage.StoragePaths
import com.google.gson.annotations.SerializedName
import log.Logger2
import java.io.File
import java.io.IOException

/**
 * Companion-like singleton that owns Sentry configuration options, factory, and
 * file persistence.
 */
object ConfigHelper {
    /**
     * Reordering any of these lists changes the defaults, because normalize selects a default by
     * index and not by value.
     */
    val levelOptions = listOf("高", "中", "低")
    val detectFpsOptions = listOf("1", "2", "3")
    val cameraFpsOptions = listOf("5", "10", "15")
    val forwardCacheOptions = listOf("5", "15", "20", "30")    // 前view缓存5s～30s
    val backCacheOptions = listOf("5", "15", "20", "30", "60", "120")
    /**
     * getMaxStorageBytes maps index 0, 1 and 2 of this list to 8 GB, 16 GB and the custom size,
     * and normalize treats the last entry as the custom choice.
     */
    val storageOptions = listOf("8GB", "16GB", "自定义")

    // 供电模式选项
    val powerModeOptions = listOf("默认", "自动")

    // ==================== Configuration 管理 ====================

    /**
     * 加载完整配置（从本地文件）
     */
    fun loadConfig(): Configuration {
        // Whether parsing yields null or throws, the result goes through normalize, so a missing,
        // empty or corrupt file still gives an all-default configuration.
        return try {
            val json = configFile().readText()
            Configuration.FACTORY.normalize(
                GsonHelper.fromJson(
                    json,
                    Configuration::class.java
                )
            )
        } catch (e: Exception) {
            Logger2.info("SentryConfigurationHelp", "save sentry config to local failed ,use default", e)
            Configuration.FACTORY.normalize(null)
        }
    }

    /**
     * 获取配置文件，不存在时创建
     */
    @Throws(IOException::class)
    fun configFile(): File {
        // A missing file is created empty; an IOException from here is caught by loadConfig and
        // saveConfig.
        val file: File = File(StoragePaths.getConfigFile())
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * 保存配置（到本地文件）
     */
    fun saveConfig(config: Configuration): Boolean {
        return try {
            // Overwrites the whole file on each save; the method reports failure as false instead
            // of throwing.
            configFile().writeText(config.toJson())
            true
        } catch (e: Exception) {
            Logger2.error("SentryConfigurationHelp", "save sentry config to local failed", e)
            false
        }
    }

    /**
     * 完整配置数据（统一持有者，用于序列化和管理）
     */
    data class Configuration(
        @SerializedName("enable")
        val enable: Boolean,

        @SerializedName("sensibility")
        val sensibility: String,

        @SerializedName("detectFps")
        val detectFps: String,

        @SerializedName("cameraFps")
        val cameraFps: String,

        @SerializedName("videoQuality")
        val videoQuality: String,

        @SerializedName("videoBackCacheSec")
        val backCacheSec: String,

        @SerializedName("videoForwardCacheSec")
        val forwardCacheSec: String,

        @SerializedName("maxStorageInGB")
        val cycleStorage: String,

        @SerializedName("powerMode")
        val powerMode: String,

        @SerializedName("customStorageInGB")
        val customStorageInGB: Int
    ) {
        /**
         * 获取实际最大存储字节数
         */
        fun getMaxStorageBytes(isStrict: Boolean = true): Long {
            // With isStrict true, a disabled configuration gets a quota of 0; passing false
            // returns the configured size whatever enable says.
            if (!enable && isStrict) {
                return 0
            }
            // Example: the custom option with customStorageInGB = 32 gives 32 × 1024³ =
            // 34,359,738,368 bytes; with 0 or -1 it gives 8 GB, and an unlisted value also gives 8
            // GB.
            return when (storageOptions.indexOf(cycleStorage)) {
                0 -> 8L * 1024 * 1024 * 1024      // 8GB
                1 -> 16L * 1024 * 1024 * 1024     // 16GB
                2 -> if (customStorageInGB > 0) { // 自定义
                    customStorageInGB.toLong() * 1024 * 1024 * 1024
                } else {
                    8L * 1024 * 1024 * 1024           // 默认8GB
                }
                else -> 8L * 1024 * 1024 * 1024       // 默认8GB
            }
        }

        fun toJson(): String = GsonHelper.toJson(this)

        companion object FACTORY {
            /**
             * 标准化配置：为空值设置默认值，配置不存在也设置为默认值
             */
            fun normalize(old: Configuration?): Configuration {
                // With null input, enable is false, sensibility and videoQuality take the middle
                // level, detectFps is "2", cameraFps "10", backCacheSec "5", forwardCacheSec "20",
                // and storage and power mode take their first options.
                return Configuration(
                    enable = old?.enable ?: false,  // 从Configuration的enable获取
                    sensibility = validOrDefault(old?.sensibility, levelOptions, 1),
                    detectFps = validOrDefault(old?.detectFps, detectFpsOptions, 1),
                    cameraFps = validOrDefault(old?.cameraFps, cameraFpsOptions, 1),
                    videoQuality = validOrDefault(old?.videoQuality, levelOptions, 1),
                    backCacheSec = validOrDefault(old?.backCacheSec, backCacheOptions, 0),
                    forwardCacheSec = validOrDefault(old?.forwardCacheSec, forwardCacheOptions, 2),
                    cycleStorage = validOrDefault(old?.cycleStorage, storageOptions, 0).let {
                        // 如果是自定义但customStorage为0，恢复为8GB
                        if (it == storageOptions.last() && (old?.customStorageInGB ?: 0) <= 0) {
                            storageOptions[0]
                        } else {
                            it
                        }
                    },
                    powerMode = validOrDefault(old?.powerMode, powerModeOptions, 0),
                    customStorageInGB = old?.customStorageInGB ?: -1
                )
            }

            /**
             * 验证值有效性，无效时返回默认值
             */
            fun validOrDefault(value: String?, opts: List<String>, defaultIdx: Int): String {
                // Matching uses exact string equality; defaultIdx must be a valid index into opts,
                // or this throws IndexOutOfBoundsException.
                return if (value != null && opts.contains(value)) value else opts[defaultIdx]
            }
        }
    }

}
