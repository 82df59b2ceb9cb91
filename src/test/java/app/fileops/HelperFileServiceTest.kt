/*
 * Runs the helper-side file service inside the test process and checks that, once its binder
 * reaches the app side, FileHandlerAdapter sends card paths to a DelegatingFileManager that
 * renames and deletes through the helper. setUp keeps an order: start the app-side manager, set
 * ProcessContext, register the service, then resend binders and wait for one to arrive.
 */
package app.fileops

import app.backlight.ProcessFileManager
import app.filemanager2.ProcessFileManageService
import app.storage.ProcessContext
import com.pelreza.escort_auto.util.process.ServiceStarter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.FileHandlerAdapter

/**
 * The helper process's file service, added in-process to ServiceStarter's registry, which hands the binders of its
 * services to the app: it reaches the app through ProcessManageProvider and BinderRegistry, and files off the primary
 * storage are then handled through it.
 */
@RunWith(RobolectricTestRunner::class)
class HelperFileServiceTest {

    private lateinit var card: File

    @Before
    fun setUp() {
        // the SD card lies outside the primary storage, where the app itself may not write
        card = File(RuntimeEnvironment.getApplication().filesDir, "card").apply { mkdirs() }
        ProcessFileManager.start(true)
        ProcessContext.context = RuntimeEnvironment.getApplication()
        ServiceStarter.addService(ProcessFileManageService())
        ServiceStarter.resendToAllUsers()
        // Binders arrive asynchronously, so setUp polls every 20 ms for up to ten seconds; on
        // timeout it goes on, and theHelperBinderReachesTheApp then fails.
        val until = System.currentTimeMillis() + 10_000
        while (!ProcessFileManager.isBinderAlive() && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    @After
    fun tearDown() {
        // Undoes setUp: both the app-side manager and the registered helper services are stopped.
        ProcessFileManager.stop()
        ServiceStarter.stopServices()
    }

    @Test
    fun theHelperBinderReachesTheApp() {
        assertTrue(ProcessFileManager.isBinderAlive())
        assertTrue(FileHandlerAdapter.selectStorage(card.path) is DelegatingFileManager)
    }

    @Test
    fun filesOnTheCardAreDeletedAndMovedByTheHelper() {
        val video = File(card, "a.mp4").apply { writeText("video") }
        // Only the target's parent folder is created; the file itself must come from the rename.
        val moved = File(card, "locked/a.mp4").apply { parentFile!!.mkdirs() }
        assertTrue(FileHandlerAdapter.renameTo(video.path, moved.path, false))
        // After the move the content is found at the target and the source is gone.
        assertEquals("video", moved.readText())
        assertFalse(video.exists())
        assertTrue(FileHandlerAdapter.deleteFile(moved.path))
        assertFalse(moved.exists())
    }
}
