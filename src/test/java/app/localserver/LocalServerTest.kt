package app.localserver

import android.app.Service
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.agent.MediaFileAgent
import app.binding.DetailBinding
import app.crypto.Sha256Util
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import remote.dialog.PairingCodeDialog

/**
 * The local server a paired phone uses (port 12508): pairing with the code the dialog shows, then the media routes
 * over the recordings the app indexed, as the phone's app (agent auto_helper_android) calls them.
 */
@RunWith(RobolectricTestRunner::class)
class LocalServerTest {

    companion object {
        /** Recording times, one minute apart and new in each test: the app's index lives as long as the process. */
        private var clock = System.currentTimeMillis() - 86_400_000L
    }

    private lateinit var activity: FragmentActivity
    private val services = mutableListOf<Service>()
    /** The app's primary storage, where it records. */
    private val storage = File(SdCardInfo.getDefault().path)

    private class Answer(val status: Int, val bytes: ByteArray) {
        val json get() = JSONObject(String(bytes))
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as CarInfoHelper.showCarInfo does before it shows the dialog
        LocalServerAgent.setCarId("car-7")
        PairingCodeDialog.show(activity.supportFragmentManager, "car-7", 1)
        idle()
    }

    private val indexed = mutableListOf<app.media.model.MediaEntity>()

    @After
    fun tearDown() {
        services.forEach { it.onDestroy() }
        // the index outlives the test (the app's database is opened once per process)
        onIo { indexed.forEach { AppDatabaseHolder.database.deleteMedia(it) } }
    }

    /** Runs the main looper a little, creating the services the app starts, as Android would. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            if (services.none { type.isInstance(it) }) services += Robolectric.buildService(type, intent).create().get()
        }
    }

    /** A request as the phone's app sends it: its agent and, once paired, its token go in the headers. */
    private fun call(
        method: String, path: String, body: String? = null, token: String? = null, agent: String? = "auto_helper_android"
    ): Answer {
        val connection = URL("http://localhost:12508/escort$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("token", it) }
        agent?.let { connection.setRequestProperty("agent", it) }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val status = connection.responseCode
        val stream = if (status < 400) connection.inputStream else connection.errorStream
        return Answer(status, stream?.use { it.readBytes() } ?: ByteArray(0))
    }

    private fun shownCode(): String {
        val dialog = activity.supportFragmentManager.findFragmentByTag("AppPairingCodeDialog")!!
        return DetailBinding.bind(dialog.requireView()).labelSix.text.toString()
    }

    /** Logs in with the dialog's code; the dialog hands over to the connecting dialog. */
    private fun login(): String {
        val answer = call("POST", "/app/login", """{"code":"${shownCode()}"}""")
        idle()
        return answer.json.getJSONObject("data").getString("token")
    }

    /** Records a video (or takes a photo) and indexes it the way the app does once it is saved. */
    private fun index(type: Int, bytes: ByteArray): String {
        clock += 60_000
        val name = if (type == 2) "image/photo_$clock.jpg" else "video/video_${clock}_${clock + 60_000}.mp4"
        val file = File(storage, name).apply { parentFile!!.mkdirs(); writeBytes(bytes); setLastModified(clock) }
        return onIo {
            val media = MediaFileAgent.createMediaEntity(file.path, type)!!
            MediaFileAgent.persistMedia(media)
            indexed += media
            "${media.type}-${media.startTime}"
        }
    }

    private fun file(id: String) = File(media(id)!!.path)

    private fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun strings(array: org.json.JSONArray) = (0 until array.length()).map { array.getString(it) }

    private fun media(id: String) = onIo {
        val (type, time) = id.split("-").map { it.toLong() }
        AppDatabaseHolder.sessionDao.findByTypeAndTime(type.toInt(), time) as app.media.model.MediaEntity?
    }

    @Test
    fun theDialogCodeLogsInAndAWrongOneIsRefused() {
        val wrong = call("POST", "/app/login", """{"code":"9999999"}""")
        assertEquals(-1, wrong.json.getInt("code"))
        val answer = call("POST", "/app/login", """{"code":"${shownCode()}"}""")
        val data = answer.json.getJSONObject("data")
        assertEquals("car-7", data.getString("carId"))
        idle()
        val manager = activity.supportFragmentManager
        assertNull(manager.findFragmentByTag("AppPairingCodeDialog"))
        assertNotNull(manager.findFragmentByTag("RemoteServerConnectingDialog"))
        // the phone's token is the hash of the one the server keeps
        assertEquals(Sha256Util.hashString(LocalServerAgent.getToken()), data.getString("token"))
    }

    @Test
    fun aPageOfAnotherSiteIsNotLetReadTheAnswers() {
        // the phone's request, made from a page of another site: the browser names that site in Origin
        val request = Request.Builder().url("http://localhost:12508/escort/app/login").header("agent", "auto_helper_android")
            .header("Origin", "http://other.example").post("""{"code":"9999999"}""".toRequestBody()).build()
        OkHttpClient().newCall(request).execute().use {
            assertEquals(-1, JSONObject(it.body!!.string()).getInt("code"))
            assertNull(it.header("Access-Control-Allow-Origin"))
        }
    }

    @Test
    fun beforeLoginOnlyTheLoginIsAnswered() {
        assertEquals(403, call("GET", "/media/list?type=1").status)
    }

    @Test
    fun withoutTheTokenMediaIsRefused() {
        val token = login()
        assertEquals(101, call("GET", "/media/list?type=1").json.getInt("code"))
        assertEquals(403, call("GET", "/media/file?id=1-1").status)
        // a client that is not the phone's app is refused even with the token
        assertEquals(403, call("GET", "/media/list?type=1", token = token, agent = null).status)
    }

    @Test
    fun listPagesTheIndexedRecordingsNewestFirst() {
        val first = index(1, ByteArray(10))
        val second = index(1, ByteArray(10))
        val third = index(1, ByteArray(10))
        val token = login()
        val page = { lastId: String -> strings(call("GET", "/media/list?type=1&size=1&lastId=$lastId", token = token)
            .json.getJSONArray("data")).map { JSONObject(it).getString("id") } }
        assertEquals(listOf(second), page(third))
        assertEquals(listOf(first), page(second))
    }

    @Test
    fun quantityCountsTheIndexedPhotos() {
        val token = login()
        val count = { call("GET", "/media/list/quantity?type=2", token = token)
            .json.getJSONObject("data").getLong("count") }
        val before = count()
        index(2, ByteArray(5))
        assertEquals(before + 1, count())
    }

    @Test
    fun fileAndThumbComeByteForByte() {
        val bytes = ByteArray(70_000) { (it * 31).toByte() }
        val video = index(1, bytes)
        val photo = index(2, bytes.copyOf(900))
        val token = login()
        val file = call("GET", "/media/file?id=$video", token = token)
        assertArrayEquals(bytes, file.bytes)
        val thumb = call("GET", "/media/thumb?id=$photo", token = token)
        assertArrayEquals(bytes.copyOf(900), thumb.bytes)
        assertEquals(404, call("GET", "/media/file?id=1-5", token = token).status)
    }

    @Test
    fun stateLocksAndUnlocks() {
        val video = index(1, ByteArray(10))
        val token = login()
        val data = call("POST", "/media/state?lock=1", """["$video","1-5"]""", token)
            .json.getJSONObject("data")
        assertEquals(listOf(video), strings(data.getJSONArray("success")))
        assertEquals(listOf("1-5"), strings(data.getJSONArray("failure")))
        assertTrue(media(video)!!.isLocked())
        call("POST", "/media/state?lock=0", """["$video"]""", token)
        assertFalse(media(video)!!.isLocked())
    }

    @Test
    fun deleteRemovesAnUnlockedRecordingAndKeepsALockedOne() {
        val video = index(1, ByteArray(10))
        val locked = index(1, ByteArray(10))
        val token = login()
        val recording = file(video)
        call("POST", "/media/state?lock=1", """["$locked"]""", token)
        assertEquals(-1, call("POST", "/media/delete?id=$locked", "", token).json.getInt("code"))
        assertEquals(0, call("POST", "/media/delete?id=$video", "", token).json.getInt("code"))
        assertNull(media(video))
        assertFalse(recording.exists())
        assertTrue(file(locked).exists())
    }

    @Test
    fun deleteV2ReportsWhichWereDeleted() {
        val video = index(1, ByteArray(10))
        val data = call("POST", "/media/delete/v2", """["$video","1-5"]""", login())
            .json.getJSONObject("data")
        assertEquals(listOf(video), strings(data.getJSONArray("success")))
        assertEquals(listOf("1-5"), strings(data.getJSONArray("failure")))
        assertNull(media(video))
    }

    @Test
    fun logoutClosesTheConnectingDialog() {
        val token = login()
        assertEquals(0, call("POST", "/app/logout", "", token).json.getInt("code"))
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("RemoteServerConnectingDialog"))
    }
}
