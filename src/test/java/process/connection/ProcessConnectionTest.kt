package process.connection

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import app.backlight.ConfigHelper
import app.camera.CameraPublisher
import app.camera.Recorder
import app.message.EventType
import app.storage.ProcessContext
import app.storage.StoragePaths
import cloud.CloudStandIn
import com.pelreza.escort_auto.awaitMain
import com.pelreza.escort_auto.proto.Live
import com.pelreza.escort_auto.util.process.ServiceStarter
import com.pelreza.lib_video_processor.DiffPoint
import eventbus.EventBus
import live.processor.BaseProcessor
import live.processor.PublishStreamProcessor
import live.processor.SentryAlertProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.util.ReflectionHelpers
import sentry2.SentryMotionDetector
import sentry2.SentryMotionDetectorTest
import vehicle.settings.ProcessConfig
import java.io.File

/**
 * The helper process's live socket (ProcessConnection, as ServiceStarter creates it on itself) against the local cloud
 * stand-in: remote monitoring on, a device id, and the sentry's motion detector on the camera's 1280x720 frames.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessConnectionTest {

    private var cloud: CloudStandIn? = null
    private var connection: ProcessConnection? = null
    private var detector: SentryMotionDetector? = null
    /**
     * Holds the values ProcessConfig had before the test, which tearDown restores after the test
     * has set D7 and monitoring on.
     */
    private var deviceId = ""
    private var monitoring = false
    /**
     * Holds the clip files a test writes into the shared video folder, which tearDown deletes so
     * later tests do not list them.
     */
    private var clips = emptyList<File>()
    private var sentry: ConfigHelper.Configuration? = null

    @Before
    fun setUp() {
        ProcessContext.context = RuntimeEnvironment.getApplication()
        deviceId = ProcessConfig.deviceId
        monitoring = ProcessConfig.isRemoteMonitorEnabled()
        ProcessConfig.deviceId = "D7"
        ProcessConfig.setRemoteMonitor(true)
        sentry = ConfigHelper.loadConfig()
        cloud = CloudStandIn().start()
    }

    @After
    fun tearDown() {
        detector?.release()
        clips.forEach { it.delete() }
        ProcessConfig.setRemoteMonitor(false)
        EventBus.post("remote.monitor.state.changed", Bundle().apply { putBoolean("key.state", false) })
        // the alarm processor listens until the cloud turns alarms off
        SentryEventDispatcher.listeners.toList().forEach { (it as SentryAlertProcessor).applyConfig(0, 0) }
        // The handler thread sits behind a Kotlin lazy delegate whose backing field is named
        // handlerThread$delegate. Reading value creates the thread if the connection never did,
        // and quitSafely lets messages already due finish before the thread ends.
        connection?.let { ReflectionHelpers.getField<Lazy<HandlerThread>>(it, "handlerThread\$delegate").value.quitSafely() }
        cloud?.close()
        ProcessConfig.deviceId = deviceId
        ProcessConfig.setRemoteMonitor(monitoring)
        ConfigHelper.saveConfig(sentry!!)
    }

    private fun sent(cloud: CloudStandIn?, cmdType: Int) = cloud!!.lives.filter { it.cmdType == cmdType }

    /** Opens the socket and waits until the alarm processor has the cloud's alarm setting and listens. */
    private fun connect() {
        connection = ProcessConnection(ServiceStarter)
        // Returns only after the connection has sent a 5000 message and the alarm processor has
        // registered with SentryEventDispatcher. Tests that count replies filter these 5000
        // messages out.
        assertTrue(awaitMain { sent(cloud, 5000).isNotEmpty() && SentryEventDispatcher.listeners.isNotEmpty() })
    }

    /** A dark frame with a red square of 80 pixels at (x, 300). */
    private fun frame(x: Int): ByteArray {
        // NV12 layout is W*H luma bytes, then W*H/2 bytes of interleaved U,V pairs at half
        // resolution. For 1280x720 that is 921600 + 460800 = 1382400 bytes, and luma 40 with
        // neutral chroma 128 gives a dark grey.
        val nv12 = ByteArray(W * H * 3 / 2)
        nv12.fill(40, 0, W * H)
        nv12.fill(128.toByte(), W * H, nv12.size)
        for (row in 300 until 380) for (col in x until x + 80) {
            // 97, 101 and 207 are the Y, U and V that SentryMotionDetectorTest.paint computes for
            // red (220, 40, 40).
            nv12[row * W + col] = 97
            // Each chroma row serves two luma rows and each U,V pair serves two columns, so pixel
            // row 301, column 101 writes its U at W*H + 150*W + 100.
            nv12[W * H + row / 2 * W + col / 2 * 2] = 101
            nv12[W * H + row / 2 * W + col / 2 * 2 + 1] = 207.toByte()
        }
        return nv12
    }

    @Test
    fun aMotionEventIsAlarmedToTheCloudWithItsUploadedImageAndClass() {
        SentryMotionDetectorTest.installModel()
        connect()
        // The quad covers x 0 to 640, the left half, and every square fed below spans at most x
        // 100 to 348, so it lies inside.
        val left = arrayOf(arrayOf(DiffPoint(0, 0), DiffPoint(640, 0), DiffPoint(640, H), DiffPoint(0, H)))
        detector = SentryMotionDetector(Size(W, H), left)
        val start = System.currentTimeMillis()
        feedMovingSquare(start)
        // A 7000 message is what the alarm processor sends the cloud for a detected event.
        assertTrue(awaitMain { sent(cloud, 7000).isNotEmpty() })

        val alarm = sent(cloud, 7000).single()
        assertEquals(1, alarm.type)
        val image = alarm.detectedAlarm.markedImagesList.single()
        assertTrue(image.image, image.image.matches(Regex("\\d{8}/D7/oss_D7_\\d+_0\\.jpg")))
        assertTrue(cloud!!.sink.walk().any { it.path.endsWith(image.image) })
        // At least one marked position must carry the person class, which is the class the
        // installed model gives this red square in SentryMotionDetectorTest.
        assertTrue(image.positionsList.any { position -> position.classKvList.any { it.key == "person" } })

        // the next event within the cloud's interval (5 minutes) is not alarmed
        detector!!.reset()
        // After reset the detector judges the second run on its own frames, whose timestamps begin
        // a minute after the first.
        feedMovingSquare(start + 60_000)
        // A result here proves the detector found the second event, so a missing second alarm
        // comes from the alarm processor and not from detection.
        assertTrue(detector!!.lastResult != null)
        // Gives a second alarm time to arrive before the count is taken.
        Thread.sleep(1000)
        assertEquals(1, sent(cloud, 7000).size)
    }

    /** Eight frames, 250 ms apart from [start], of the square moving right, each seen through by the detector. */
    private fun feedMovingSquare(start: Long) {
        for (i in 0 until 8) {
            // Timestamps step 250 ms from start, and each frame's square is 24 pixels further
            // right.
            detector!!.submitFrame(frame(100 + 24 * i), start + 250L * i)
            // The detector works on its own helper looper, so idling only that looper after each
            // frame runs its queued work before the next frame is submitted.
            ShadowLooper.getAllLoopers().filter { it.thread.name == "thread.sentry.motion.detector.helper" }
                .forEach { shadowOf(it).idle() }
        }
    }

    @Test
    fun theCloudsAlarmSettingReachesOnlyTheAlarmProcessor() {
        connect()
        // Type 1, command 7010, with a detected-alarm state of 0 is the alarm setting that the
        // connection answers with 7011.
        cloud!!.sendLive(Live.Message.newBuilder().setType3(1).setCmdType2(7010)
            .setDetectedAlarm2(Live.DetectedAlarm.newBuilder().setState2(0).build()).build())
        assertTrue(awaitMain { sent(cloud, 7011).isNotEmpty() })

        // alarms off: the processor no longer listens to the sentry; no other processor answered
        assertTrue(SentryEventDispatcher.listeners.isEmpty())
        // Apart from the connection's 5000 messages, everything sent is the single 7011 reply, so
        // no other processor answered the setting.
        assertEquals(listOf(7011), cloud!!.lives.map { it.cmdType }.filter { it != 5000 })
    }

    @Test
    fun theCloudsSentrySettingReachesTheHelpersSentryConfigAndARepeatIsIgnored() {
        // The config is stored before connecting with sentry off and a different sensibility, so
        // the cloud's setting must change both.
        ConfigHelper.saveConfig(sentry!!.copy(enable = false, sensibility = "中"))
        connect()
        // sentry on at the high level (the Live message's sentinel, field 10, which its builder does not set)
        val sentinel = Live.Sentinel.newBuilder().setState(1).setLevel(3).build().toByteArray()
        // Raw bytes appended to a serialized message parse as extra fields. 82 is the protobuf tag
        // of field 10 with the length-delimited wire type (10 << 3 | 2), followed by a one-byte
        // length, which reads as a varint only while the sentinel's bytes are fewer than 128.
        val setting = Live.Message.parseFrom(Live.Message.newBuilder().setType3(1).setCmdType2(10000).build()
            .toByteArray() + byteArrayOf(82, sentinel.size.toByte()) + sentinel)
        cloud!!.sendLive(setting)
        assertTrue(awaitMain { sent(cloud, 10000).isNotEmpty() })
        // State 1 turns enable on, and level 3 is stored as 高, the value SentryConfig reads as
        // recordMode 2.
        assertEquals(true to "高", ConfigHelper.loadConfig().let { it.enable to it.sensibility })

        // the same setting again: acknowledged, the stored config left alone
        ConfigHelper.configFile().setLastModified(0)
        cloud!!.sendLive(setting)
        // The second 10000 acknowledgement shows the repeat was handled before the file is
        // checked.
        assertTrue(awaitMain { sent(cloud, 10000).size == 2 })
        // Any rewrite of the config would give the file a new modification time, so a time still
        // at 0 shows the repeat left it untouched.
        assertEquals(0, ConfigHelper.configFile().lastModified())
    }

    @Test
    fun theCloudsRequestForRecordingsIsAnsweredWithAPageOfTheOlderOnesNewestFirst() {
        val now = System.currentTimeMillis()
        // Five clips are written: sentry clips 30, 20 and 10 seconds old, one 10 seconds in the
        // future, and a non-sentry video. The st12 suffix gives the 10-second-old clip two tags.
        clips = listOf("sentry_pano_${now - 30_000}_10_st1", "sentry_pano_${now - 20_000}_10_st1",
            "sentry_pano_${now - 10_000}_10_st12", "sentry_pano_${now + 10_000}_10_st1", "video_${now - 5_000}_10")
            .map { File(StoragePaths.videoDir, "$it.mp4") }
        clips.forEach {
            it.writeText("clip")
            // Robolectric's metadata retriever reports a 10000 ms duration for each path, which
            // becomes the page entries' interval.
            ShadowMediaMetadataRetriever.addMetadata(it.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        }
        connect()
        // Asks for sentry recordings relative to now, two to a page.
        val request = Live.Video.newBuilder().setTime(now).setVideoType(EventType.SENTINEL).setSize(2).build()
        cloud!!.sendLive(Live.Message.newBuilder().setType3(1).setCmdType2(9010).setVideo2(request).build())
        assertTrue(awaitMain { sent(cloud, 9020).isNotEmpty() })

        // The request gets one 9011 reply besides the page, which is sent as 9020.
        assertEquals(1, sent(cloud, 9011).size)
        val page = sent(cloud, 9020).single().video.dataList
        // Worked through, the future clip and the video_ file are left out, and the three older
        // sentry clips are sorted newest first. Page size 2 keeps now-10000 and now-20000 and
        // drops now-30000.
        assertEquals(listOf(now - 10_000, now - 20_000), page.map { it.id })
        // The tag suffix becomes recTag, so st12 gives 1,2 and st1 gives 1.
        assertEquals(listOf("1,2", "1"), page.map { it.recTag })
        assertEquals(10000, page[0].interval)
    }

    @Test
    fun aPushStreamCommandStartsThePublisherOfItsChannelAndAStopCommandEndsIt() {
        connect()
        // The connection keeps its processors in a private strategies list, and exactly one
        // PublishStreamProcessor must be among them.
        val processor = ReflectionHelpers.getField<List<BaseProcessor>>(connection, "strategies")
            .filterIsInstance<PublishStreamProcessor>().single()
        fun publisher() = ReflectionHelpers.getField<Recorder?>(processor, "publisher")
        // The publisher reports its camera and the RTMP connection on the main looper, which runs only after
        // the commands: the muxer stand-in never connects.
        fun command(state: Int, acknowledged: Int) {
            val stream = Live.PushStream.newBuilder().setState(state).setStreamAddress("rtmp://127.0.0.1/live/").build()
                .toByteArray()
            // The message's builder sets no push stream: it is field 6 of the cloud's bytes.
            cloud!!.sendLive(Live.Message.parseFrom(Live.Message.newBuilder().setType3(1).setCmdType2(6000).build()
                .toByteArray() + byteArrayOf(50, stream.size.toByte()) + stream))
            // Polls in real time, up to 20 seconds, until the total count of 6000 acknowledgements
            // reaches acknowledged. The loop sleeps instead of running the main looper, so the
            // publisher's reports stay queued.
            val end = System.currentTimeMillis() + 20_000
            while (sent(cloud, 6000).size < acknowledged && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(acknowledged, sent(cloud, 6000).size)
        }

        // State 0 starts publishing. The acknowledged counts are cumulative: 1, then 2, then 3.
        command(0, 1)
        val started = publisher()
        assertTrue(started is CameraPublisher && started.isRunning())
        // the same command again leaves it running
        command(0, 2)
        assertSame(started, publisher())
        assertTrue(started!!.isRunning())

        // State 1 stops publishing, so the processor drops its publisher and the old one is no
        // longer running.
        command(1, 3)
        assertNull(publisher())
        assertFalse(started.isRunning())
    }

    @Test
    fun aDroppedSocketIsReopenedAfterTheFirstBackoffOfFiveSeconds() {
        connect()
        cloud!!.close()
        val dropped = SystemClock.uptimeMillis()
        val next = CloudStandIn().start()
        cloud = next
        assertTrue(awaitMain { sent(next, 5000).isNotEmpty() })
        // the app's clock: its handlers wait on it
        assertTrue(SystemClock.uptimeMillis() - dropped >= 5000)
    }

    companion object {
        /**
         * These are the 1280x720 frame dimensions the detector and the frame helper use here.
         */
        private const val W = 1280
        private const val H = 720
    }
}
