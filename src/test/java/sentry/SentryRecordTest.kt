/*
 * Builds the helper's FlameoutService on Robolectric with CarHost's codec and EGL shadows and a
 * Scene shadow that paints every camera frame the sentry reads. It then waits in real time for the
 * recorder to write clips into the shared video folder. setUp prepares storage, permission, model,
 * watched area and sentry config, and tearDown turns sentry off and broadcasts the change so the
 * host stops. The tests steer the scene through the companion's startX, which places the square
 * inside or outside the watched left half, and count delivered frames through frames.
 */
package sentry

import android.app.AppOpsManager
import android.graphics.Point
import android.media.Image
import android.os.Bundle
import android.os.Looper
import app.backlight.ConfigHelper
import app.backlight.DaemonKeepAlive
import app.backlight.FlameoutService
import app.sentry2.SentrySettingViewModel
import app.storage.ProcessContext
import app.storage.StoragePaths
import com.pelreza.escort_auto.CarHost
import com.pelreza.escort_auto.awaitMain
import com.pelreza.escort_auto.util.process.ServiceStarter
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import eventbus.EventBus
import mediatask.CheckSentryMediaTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import sentry.livedata.SentryStateManager
import sentry2.SentryMotionDetectorTest
import systemservice.SystemBinderService
import vehicle.settings.ProcessConfig
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Sentry recording in the helper process (FlameoutService, as ServiceStarter makes it) on the car's stand-in AVM
 * camera: the frames the pipeline hands the sentry's frame reader show a red square moving across a dark scene.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CarHost.Codec::class, CarHost.Egl::class, CarHost.EglExt::class, SentryRecordTest.Scene::class])
class SentryRecordTest {

    /** A frame of the frame reader's size: the square moves 24 pixels a frame along a row from [startX]. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class Scene : ShadowImageReader.ShadowSurfaceImage() {
        @RealObject
        private lateinit var image: Image

        @Implementation
        protected fun getPlanes(): Array<Image.Plane> {
            val width = getWidth()
            val height = getHeight()
            // Each call takes the next frame number. The square starts 24 pixels further right
            // each frame and wraps after 12, so x0 runs from startX to startX + 264. With startX
            // 100 the square stays within x 0 to 640, and with 700 it never enters.
            val x0 = startX + (frames.getAndIncrement() % 12) * 24
            // Each pixel takes four bytes in R, G, B, A order, with the square red 220, 40, 40 and
            // the rest grey 30, all opaque.
            val pixels = ByteBuffer.allocate(width * height * 4)
            for (y in 0 until height) for (x in 0 until width) {
                val square = x in x0 until x0 + 80 && y in 300 until 380
                pixels.put((if (square) 220 else 30).toByte()).put(if (square) 40 else 30).put(if (square) 40 else 30)
                    .put(0xFF.toByte())
            }
            // flip sets the limit at the written end and the position back to 0, so the reader
            // sees the whole picture.
            pixels.flip()
            val planeType = ReflectionHelpers.loadClass(Image::class.java.classLoader,
                "android.media.ImageReader\$SurfaceImage\$SurfacePlane")
            // The framework's private plane class is built by reflection around this image with a
            // row stride of width*4 bytes, a pixel stride of 4 and the buffer, and only this one
            // plane is returned.
            val plane = ReflectionHelpers.callConstructor(planeType, ClassParameter.from(image.javaClass, image),
                ClassParameter.from(Int::class.javaPrimitiveType, width * 4),
                ClassParameter.from(Int::class.javaPrimitiveType, 4), ClassParameter.from(ByteBuffer::class.java, pixels))
            return arrayOf(plane as Image.Plane)
        }
    }

    private var host: FlameoutService? = null
    private lateinit var clips: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric gets an external storage folder and the all-files access op set to allowed
        // for this app.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        CarHost.install(app)
        ProcessContext.context = app
        ProcessConfig.reservedStorageSize = 0
        File(SdCardInfo.getDefault().getBaseDir()).mkdirs()
        SentryMotionDetectorTest.installModel()
        // the app's folders outlive a test in the JVM: no clip of an earlier one
        clips = File(StoragePaths.videoDir).apply { listFiles()?.forEach { it.delete() } }
        // The left half of the camera's 1280x720 picture is watched.
        ProcessConfig.setDetectionAreaPoints(listOf(listOf(Point(0, 0), Point(640, 0), Point(640, 720), Point(0, 720))))
        // Sentry on, with the shortest caches: 5 s before the event and 5 s after.
        ConfigHelper.saveConfig(ConfigHelper.loadConfig().copy(enable = true, backCacheSec = "5", forwardCacheSec = "5"))
        // The frame counter is shared across tests, so resetting it makes each test's counts its
        // own.
        frames.set(0)
    }

    @After
    fun tearDown() {
        // Turning sentry off and telling the host lets it stop, and the half second of idling
        // gives it time before the next test.
        ConfigHelper.saveConfig(ConfigHelper.loadConfig().copy(enable = false))
        host?.broadcastSentryConfigChanged()
        idle(500)
    }

    private fun idle(ms: Long) {
        // Each pass moves the main looper's clock 50 ms and sleeps 20 ms of real time. Main-looper
        // handlers and threads working in real time both progress, and the looper's clock runs
        // ahead of the wall clock.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Only .mp4 names count, and a missing folder gives an empty list.
     */
    private fun clips(): List<String> = clips.list()?.filter { it.endsWith(".mp4") }.orEmpty()

    @Test
    fun motionInsideTheAreaRecordsAClipTaggedWithTheClass() {
        startX = 100
        host = FlameoutService()
        val end = System.currentTimeMillis() + 40_000
        // Waits up to 40 s of real time for a finished clip, whose name contains st1 and splits on
        // underscores into five parts, as in sentry_pano_<time>_<n>_st1.mp4.
        while (clips().none { it.contains("_st1") && it.split("_").size == 5 } && System.currentTimeMillis() < end) idle(200)

        // single requires exactly one clip, so the event was recorded once.
        val clip = clips().single()
        assertTrue(clip, clip.matches(Regex("sentry_pano_\\d+_\\d+_st1\\.mp4")))
        assertTrue(File(clips, clip).length() > 0)
        // the app's next start indexes it for the file manager's sentry tab, with the class it was tagged with
        CheckSentryMediaTask().run()
        // single fails unless exactly one media type 6 row has this clip's absolute path.
        val row = AppDatabaseHolder.sessionDao.listByMediaType(6).single { it.path == File(clips, clip).absolutePath }
        assertTrue(row.events!!.containsEvent(1))
    }

    @Test
    fun motionOutsideTheAreasRecordsNothing() {
        startX = 700
        host = FlameoutService()
        // After eight seconds of idling, more than ten frames shows the camera kept delivering
        // while the square stayed out of the watched half.
        idle(8_000)
        assertTrue(frames.get() > 10)
        assertEquals(emptyList<String>(), clips())
        // while sentry is on, the engine-off wake monitor keeps its thread
        assertTrue(wakeMonitorRuns())

        // the app's switch turned off: the camera closes and no more frames come
        EventBus.post("flameout.sentry.state.changed", Bundle().apply { putBoolean("key.state", false) })
        idle(1_000)
        // After a second for the camera to close, the count must not move over the next two
        // seconds.
        val seen = frames.get()
        idle(2_000)
        assertEquals(seen, frames.get())
        assertFalse(wakeMonitorRuns())
    }

    @Test
    fun theLaboratorysEngineOffSwitchReachesTheHelpersSentryHost() {
        startX = 700
        // the helper runs with sentry off and hands the app its notification service, which the app's daemon waits for
        ConfigHelper.saveConfig(ConfigHelper.loadConfig().copy(enable = false))
        host = FlameoutService()
        ServiceStarter.addService(SystemBinderService())
        ServiceStarter.resendToAllUsers()
        DaemonKeepAlive.startDaemon()
        // the laboratory's engine-off sentry status: ready
        assertTrue(awaitMain { SentryStateManager.value == 1 })

        val settings = SentrySettingViewModel()
        // Each toggle flips sentry through the settings view model, and the wake monitor thread
        // follows it: started after the first toggle, gone after the second.
        settings.toggleSentry()
        assertTrue(awaitMain { wakeMonitorRuns() })
        settings.toggleSentry()
        assertTrue(awaitMain { !wakeMonitorRuns() })
        // Stops the services started above so they do not carry into later tests.
        ServiceStarter.stopServices()
    }

    /**
     * getAllStackTraces lists only live threads, so the name check tells whether the monitor
     * thread is running now.
     */
    private fun wakeMonitorRuns() = Thread.getAllStackTraces().keys.any { it.name == "thread.name.device.wakeup.monitor" }

    companion object {
        /**
         * The test thread writes startX while getPlanes reads it wherever the frame reader calls
         * it, hence volatile, and frames is atomic for the same reason.
         */
        @Volatile
        var startX = 0
        val frames = AtomicInteger()
    }
}
