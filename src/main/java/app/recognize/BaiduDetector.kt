/*
 * Prepares the on-device map classification SDK and runs it on NV12 camera frames. The first use
 * of the class loads the native library and rewrites the model directory from assets when the
 * bundled VERSION differs from the local one. Each instance then authorizes a license from that
 * directory and lazily creates an engine. isReady retries whichever of the two steps has not yet
 * succeeded, and recognize reaches the engine only when both flags are true. release tears down
 * the engine but keeps the license, so a later isReady initializes the engine again.
 */
package app.recognize

import app.core.AppContextHolder
import app.media.FileUtils
import com.baidu.vis.mapclassification.ImageFrame
import com.baidu.vis.mapclassification.ImageOrientation
import com.baidu.vis.mapclassification.LogLevel
import com.baidu.vis.mapclassification.MapclassificationEngine
import com.baidu.vis.mapclassification.MapclassificationInput
import com.baidu.vis.mapclassification.MapclassificationInterface
import com.baidu.vis.mapclassification.MapclassificationResponse
import com.baidu.vis.mapclassification.PixelFmt
import com.baidu.vis.mapclassification.StatusCode
import com.baidu.vis.unified.license.AndroidLicenser
import log.Logger2
import java.io.File

class BaiduDetector {
    /**
     * Set only when authFromFile returns SUCCESS; release leaves it set, so the license is
     * authorized once per instance.
     */
    var licenseReady = false
    var engineReady = false

    companion object {

        // 模型默认路径
        private val configDir = FileUtils.getWorkDir() + File.separator + "baiduRecog"

        /**
         * Runs once, when the class is first loaded, before any instance authorizes a license or
         * initializes the engine.
         */
        init {
            // 加载so库
            System.loadLibrary("mapclassification_android")

            // 安装资源
            copyAssets()
        }

        /*
        * 模型版本号
        * */
        fun getModelVersion(): String? {
            return MapclassificationInterface.getModelVersion()
        }

        /**
         * 拷贝assets文件
         */
        private fun copyAssets() {
            val resourceRoot = "bdrecog"

            val assetManager = AppContextHolder.getContext().assets
            val latestVersion = assetManager.open("$resourceRoot/VERSION").readBytes().toString(
                Charsets.UTF_8
            ).trim()
            val localVersion =
                File(configDir, "VERSION").takeIf { it.exists() }?.readText(Charsets.UTF_8)?.trim()

            // A missing local VERSION file counts as outdated, so a first install always copies
            // the assets.
            if (localVersion != null && latestVersion == localVersion) {
                Logger2.debug("BaiduDetector", "localVersion is latest")
                return
            }

            Logger2.debug(
                "BaiduDetector",
                "latestVersion:$latestVersion , localVersion:$localVersion , require update"
            )

            // 尝试删除原有文件
            FileUtils.deleteRecursively(configDir)

            // 文件配置路径
            File(configDir).apply {
                // If the path still exists as a plain file, it is removed again so that mkdirs can
                // create the directory.
                if (exists() && !isDirectory) {
                    FileUtils.deleteRecursively(configDir)
                }
                if (!exists()) {
                    mkdirs()
                }
                // Only the direct entries of the asset folder are listed and copied.
                val files = assetManager.list(resourceRoot)
                files?.filter { it != "VERSION" }?.forEach {
                    File(this, it).writeBytes(assetManager.open("$resourceRoot${File.separator}$it").readBytes())
                }

                // VERSION is written after every other file, so a copy that fails midway leaves no
                // matching VERSION and the next class load copies everything again.
                File(this, "VERSION").writeBytes(
                    assetManager.open("$resourceRoot${File.separator}VERSION").readBytes()
                )
            }

        }
    }

    init {
        MapclassificationInterface.setLogger(LogLevel.ERROR_LOG, "", true)
        initLicense()
    }

    /* 引擎Lazy实例 */
    @get:JvmName("engineValue") private val engine by lazy {
        MapclassificationEngine()
    }

    fun getEngine() = engine

    @Synchronized
    fun isReady(): Boolean {
        // Each init step returns early once it has succeeded, so repeated calls retry only the
        // step that failed.
        initLicense()
        initEngine()
        return licenseReady && engineReady
    }

    fun initEngine() {
        if (engineReady) {
            Logger2.debug("BaiduDetector", "engine has been initialized,return")
            return
        }

        // Loads the models that copyAssets placed in configDir; the first call also constructs the
        // lazy engine.
        val status = engine.init(configDir)
        // Any status other than SUCCESS leaves the flag false, so the next isReady tries again.
        engineReady = status == StatusCode.SUCCESS

        Logger2.debug("BaiduDetector", "engine init success($engineReady)")
    }

    fun initLicense() {
        if (licenseReady) {
            Logger2.debug("BaiduDetector", "license has been initialized,return")
            return
        }

        val licensePath =
            configDir + File.separator + "YOUR_BAIDU_LICENSE_ID"
        val clienter = MapclassificationInterface.getAlgorithmId()

        val context = AppContextHolder.getContext()
        // Authorizes with the license file stored beside the models and the SDK's algorithm id;
        // only a SUCCESS code sets the flag.
        licenseReady = AndroidLicenser.getInstance()
            .authFromFile(
                context, "YOUR_BAIDU_LICENSE_ID", licensePath, false,
                clienter
            ) == AndroidLicenser.ErrorCode.SUCCESS
        Logger2.debug("BaiduDetector", "license init success[$licenseReady]")
    }


    @Synchronized
    fun recognize(nv12: ByteArray, width: Int, height: Int): MapclassificationResponse {
        // Without both flags the engine is not touched, and the result carries the frame size with
        // an empty recognition list.
        if(!licenseReady||!engineReady) {
            Logger2.warn("BaiduDetector", "sdk is not prepared($licenseReady-$engineReady)")
            return MapclassificationResponse(width,height, arrayListOf())
        }

        // The buffer must hold NV12 data for the given size, which is width × height × 3 / 2
        // bytes, for example 1382400 bytes at 1280 × 720.
        val frame = ImageFrame(PixelFmt.IMAGE_PIX_FMT_NV12,ImageOrientation.IMAGE_ORIENTATION_DOWN,nv12, width, height)
        return engine.process(MapclassificationInput(frame))
    }

    /**
     * Shares the instance lock with recognize and isReady, so uninit does not overlap a recognize
     * call on the same detector.
     */
    @Synchronized
    fun release() {
        engine.uninit()
        // Only the engine flag is cleared; the license stays authorized and is not checked again.
        engineReady = false
    }
}
