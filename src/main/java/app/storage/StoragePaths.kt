/*
 * Builds every shared folder path under one root on the default storage card and creates each
 * folder when its path is asked for. The lazy values create their folder once, while the functions
 * call mkdirs on every call. Both return the path whether or not creation worked. Paths of files
 * such as the config and model files create only their parent folder, never the file.
 */
package app.storage

import device2.SdCardInfo
import java.io.File

/**
 * Paths shared by the app and its helper process. They are built from fixed names rather than a
 * Context, so both processes resolve the same folders. Folders are created on first use.
 */
object StoragePaths {
    /**
     * Read once, when the object is first used, so a later change of the default card is not seen.
     */
    private val rootDir = "${SdCardInfo.getDefault().path}/Android/data/com.pelreza.escort_auto/files"

    private fun dir(path: String): String = path.also { File(it).mkdirs() }

    /**
     * Sentry recordings on the internal storage; the reserved size is counted against this folder.
     */
    val videoDir: String by lazy { dir("$rootDir/sentry") }

    val sentryAlertDir: String by lazy { dir("$rootDir/sentry_alert") }

    /**
     * Version text of the installed sentry model (its last line).
     */
    val versionFile: String get() = "${getModelDir()}/VERSION"

    /** The installed detection model's version: the last line of its VERSION file, "未下载" without one. */
    fun modelVersion(): String = File(versionFile).takeIf { it.exists() }?.readLines()?.lastOrNull()?.trim() ?: "未下载"

    /**
     * Thumbnails of the sentry recordings.
     */
    fun getVideoSuffixDir(): String = dir("$rootDir/sentry_thumbnail")

    fun getConfigFile(): String = "${dir(rootDir)}/sentry_config.json"

    /** The installed classification model; ClassifyModelVersionTask installs one into it. */
    fun getModelDir(): String = dir("$rootDir/model")

    fun getIdFile(): String = "${getModelDir()}/id"

    fun getBestModelFile(): String = "${getModelDir()}/best.onnx"

    fun getLbsFile(): String = "${getModelDir()}/lbs.txt"

    fun getThresholdFile(): String = "${getModelDir()}/threshold.txt"

    /**
     * Parent of the helper process's log folders; the app is granted access to it over ADB.
     */
    fun getLogDir(): String = dir("$rootDir/logs")

    fun getProcessDir(): String = dir("${getLogDir()}/process")

    fun getDaemonDir(): String = dir("${getLogDir()}/daemon")
}
