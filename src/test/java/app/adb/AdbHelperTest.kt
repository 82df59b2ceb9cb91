/*
 * Checks the app's ADB helper against an AdbDaemon started in-process for each test. setUp must
 * start the daemon before connecting, then blocks until the link is up, so every test begins
 * connected. Commands go through runCmd or runCmd2, and their effects are read back either from
 * the app's external files folder or from the daemon's sandbox folder, where it keeps keys,
 * package states, settings and the log. tearDown undoes setUp in reverse order.
 */
package app.adb

import adb.function.AppEnableStatus
import adb.function.CopyFile
import adb.function.DeleteFile
import adb.function.ExecCommand
import adb.function.FormatSDCard
import adb.function.GrantedAccessibilityPermission
import adb.function.GrantedFilePermission
import adb.function.InitStorageSpace
import adb.function.Logcat
import adb.function.RecordScreen
import adb.function.RecordScreenAdapter
import adb.function.TextResult
import adbd.AdbDaemon
import com.pelreza.escort_auto.awaitMain
import com.pelreza.escort_auto.service.AdbHeartService
import android.util.Size
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's ADB self-connection to the car's adbd (the stand-in) and each command it sends. */
@RunWith(RobolectricTestRunner::class)
class AdbHelperTest {

    /**
     * Replaced in the reconnect test; its sandbox folder holds the files the daemon writes, such
     * as adb_keys and the package state files.
     */
    private lateinit var adbd: AdbDaemon
    /**
     * Paths handed to commands point into this folder, so each command's effect is checked with
     * plain File calls.
     */
    private lateinit var storage: File

    @Before
    fun setUp() {
        adbd = AdbDaemon.start()
        storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!
        AdbHelper.connect(RuntimeEnvironment.getApplication())
        runBlocking { AdbHelper.waitForConnection() }
    }

    @After
    fun tearDown() {
        AdbHelper.disconnect()
        adbd.close()
    }

    /**
     * Blocks the test thread on the suspending runCmd and returns its text output, which is empty
     * for commands that print nothing.
     */
    private fun send(cmd: adb.function.AdbCommand) = runBlocking { AdbHelper.runCmd(cmd) }

    private fun sandbox(path: String) = File(adbd.sandbox(), path)

    @Test
    fun connectsWithTheAppKeyThatTheCarAllowedOnce() {
        assertTrue(AdbHelper.isConnected())
        // The accepted keys are read before the reconnection so the two lists can be compared
        // afterwards.
        val keys = sandbox("adb_keys").readLines()
        AdbHelper.disconnect()
        assertFalse(AdbHelper.isConnected())
        // No new connect call is made; waitForConnection alone brings the link back up.
        runBlocking { AdbHelper.waitForConnection() }
        // the second connection signs the token with the allowed key: no new prompt, no new key
        assertTrue(AdbHelper.isConnected())
        assertEquals(keys, sandbox("adb_keys").readLines())
    }

    @Test
    fun aStoppedAdbdRefusesTheConnection() {
        AdbHelper.disconnect()
        adbd.close()
        // With the daemon stopped, waitForConnection throws, and runCatching turns that into a
        // failed Result instead of failing the test.
        assertTrue(runCatching { runBlocking { AdbHelper.waitForConnection() } }.isFailure)
        assertFalse(AdbHelper.isConnected())
    }

    @Test
    fun theHeartServiceReconnectsAfterTheLinkDrops() {
        // Closing the daemon without a disconnect drops the link from the daemon's side; waitUntil
        // confirms the helper noticed.
        adbd.close()
        waitUntil { !AdbHelper.isConnected() }
        adbd = AdbDaemon.start()
        // The test makes no connect call after the drop, so the reconnection waited for must come
        // from the created service.
        val heart = Robolectric.buildService(AdbHeartService::class.java).create()
        try {
            waitUntil { AdbHelper.isConnected() }
        } finally {
            // Destroyed in finally so the service stops even when waitUntil fails.
            heart.destroy()
        }
    }

    /** Waits as the app runs: the app's coroutines on the main thread go on meanwhile (one may hold the connect lock). */
    private fun waitUntil(condition: () -> Boolean) = assertTrue(awaitMain(condition))

    @Test
    fun copyFileCopiesIntoANewFolder() {
        // 3000 bytes counting 0 upward and wrapping every 256, so a truncated or reordered copy
        // fails the byte comparison.
        val source = File(storage, "a.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // The folder sd does not exist beforehand; an empty output string marks success.
        assertEquals("", send(CopyFile(source.path, "$storage/sd", "b.mp4")))
        assertTrue(source.readBytes().contentEquals(File(storage, "sd/b.mp4").readBytes()))
    }

    @Test
    fun deleteFileRemovesIt() {
        // The name holds an apostrophe, a space and parentheses, which a shell command has to
        // quote or escape to reach the file.
        val file = File(storage, "it's (1).mp4").apply { writeText("x") }
        send(DeleteFile(file.path))
        assertFalse(file.exists())
    }

    @Test
    fun formatSdCardEmptiesTheCard() {
        // A nested folder with a file in it, so emptying the card has to go below its top level.
        File(storage, "card/video").mkdirs()
        File(storage, "card/video/a.mp4").writeText("x")
        send(FormatSDCard("$storage/card"))
        assertFalse(File(storage, "card").exists())
    }

    @Test
    fun initStorageSpaceMakesTheFoldersAndNoMedia() {
        // Creates base/video from nothing; the .nomedia file inside it is what this test checks.
        assertEquals("", send(InitStorageSpace("$storage/base/video", true)))
        assertTrue(File(storage, "base/video/.nomedia").isFile)
    }

    @Test
    fun grantedFilePermissionOpensTheFolder() {
        val dir = File(storage, "shared").apply { mkdirs() }
        val file = File(dir, "a.jpg").apply { writeText("x") }
        send(GrantedFilePermission(dir.path))
        // Only the others-write bit of a file inside the folder is checked, so the grant must
        // reach the folder's contents.
        assertTrue(PosixFilePermission.OTHERS_WRITE in Files.getPosixFilePermissions(file.toPath()))
    }

    @Test
    fun appEnableStatusDisablesTheCarRecorder() {
        assertEquals("Package com.byd.cdr new state: disabled-user\n", send(AppEnableStatus.createBydStatus(true)))
        // Besides the printed reply, the daemon records the new state in its sandbox, which is
        // read back and trimmed.
        assertEquals("disabled-user", sandbox("packages/com.byd.cdr/state").readText().trim())
    }

    @Test
    fun grantedAccessibilityPermissionEnablesTheService() {
        // Deleting the setting first makes the first grant start with no services enabled.
        sandbox("settings/secure/enabled_accessibility_services").delete()
        send(GrantedAccessibilityPermission)
        val enabled = sandbox("settings/secure/enabled_accessibility_services").readText()
        // The value must end with a colon and the app's service, so the service is written as an
        // entry of a colon-separated list.
        assertTrue(enabled.endsWith(":com.pelreza.escort_auto/com.pelreza.escort_auto.service.EscortAccessibilityService"))
        // a second grant finds it enabled and leaves the setting alone
        send(GrantedAccessibilityPermission)
        assertEquals(enabled, sandbox("settings/secure/enabled_accessibility_services").readText())
    }

    @Test
    fun aNewConnectionGrantsTheAppWriteSecureSettings() {
        AdbHelper.disconnect()
        // Deleting the granted file before a fresh connect means a file seen afterwards was
        // written by this connection.
        val granted = sandbox("packages/com.pelreza.escort_auto/granted").apply { delete() }
        AdbHelper.connect(RuntimeEnvironment.getApplication())
        runBlocking {
            AdbHelper.waitForConnection()
            // The grant may arrive after waitForConnection returns, so the file is polled every 50
            // ms for up to ten seconds.
            withTimeout(10_000) { while (!granted.exists()) delay(50) }
        }
        assertTrue(granted.readLines().contains("android.permission.WRITE_SECURE_SETTINGS"))
    }

    @Test
    fun textResultReadsTheCarProperties() {
        val result = TextResult()
        send(result)
        // TextResult keeps its output in displayText; the daemon's own port must appear there as
        // the adb TCP port property.
        assertTrue(result.displayText.contains("[service.adb.tcp.port]: [${adbd.port()}]"))
    }

    @Test
    fun execCommandRunsInTheShell() {
        // The path is single-quoted for the shell, and mkdir -p creates both levels at once.
        send(ExecCommand("mkdir -p '$storage/x/y'"))
        assertTrue(File(storage, "x/y").isDirectory)
    }

    @Test
    fun recordScreenRecordsUntilStopped() = runBlocking {
        val adapter = RecordScreenAdapter(RecordScreen().apply {
            rootPath = "$storage/screen"
            fileName = "a.mp4"
            bitrate = 2_000_000L
            recordSize = Size(1280, 720)
        })
        // runCmd2 runs on Default so this coroutine can poll for the file and stop the recording
        // while it runs.
        val recording = async(Dispatchers.Default) { AdbHelper.runCmd2(adapter) }
        withTimeout(10_000) { while (!File(storage, "screen/a.mp4").exists()) delay(50) }
        // The command must still be running once the file appears, because recording lasts until
        // stopRecord.
        assertFalse(recording.isCompleted)
        adapter.stopRecord()
        // After stopRecord the command returns an empty string, waited for up to ten seconds.
        assertEquals("", withTimeout(10_000) { recording.await() })
    }

    @Test
    fun logcatFollowsTheTagsUntilStopped() = runBlocking {
        val lines = CopyOnWriteArrayList<String>()
        // Lines go into a thread-safe list because the callback may run on another thread than the
        // one reading the list.
        val logcat = Logcat({ lines.add(it) }, "CDR", "AutoGearbox")
        // Before following starts, the log already holds one CDR line and one line with the
        // unfollowed tag Other.
        sandbox("logcat").writeText("I/CDR     ( 12): gear P\nD/Other   ( 13): noise\n")
        val following = async(Dispatchers.Default) { AdbHelper.runCmd(logcat) }
        // Appended after following starts, so this line is seen only if the log is followed live
        // rather than read once.
        sandbox("logcat").appendText("I/AutoGearbox( 14): gear D\n")
        withTimeout(10_000) { while (!lines.joinToString("").contains("gear D")) delay(50) }
        logcat.stopCollect()
        assertEquals("", withTimeout(10_000) { following.await() })
        // The earlier CDR line arrives as well, while the Other line is filtered out.
        assertFalse(lines.joinToString("").contains("noise"))
        assertTrue(lines.joinToString("").contains("gear P"))
    }
}
