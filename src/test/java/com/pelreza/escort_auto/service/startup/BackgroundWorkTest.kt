/*
 * Runs the app's background start-up paths under Robolectric: the boot broadcast, the receivers
 * registered by a created CameraRecordService, the temporary storage watcher, and the WorkManager
 * workers scheduled at start. Tests send real broadcasts or enqueue work, then poll with await
 * until started services, work states, AppConfig values or calls recorded by CloudStandIn show the
 * outcome. AppConfig, the databases, the model folder and AdManager's started map persist across
 * tests in one JVM. Tests therefore set what they rely on first and put it back in finally blocks
 * or tearDown. Database access goes through the single-thread db executor, off the main thread.
 */
package com.pelreza.escort_auto.service.startup

import adbd.AdbDaemon
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.adb.AdbHelper
import app.bootstrap.AppInitializer
import app.camera3.DeviceInfoLiveData
import app.config.AppConfig
import camerarecord.ICameraRecord
import cloud.CloudStandIn
import com.pelreza.escort_auto.awaitMain as await
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.escort_auto.service.DataCollectService
import com.pelreza.escort_auto.service.startup.receiver.StorageDeviceReceiver
import com.pelreza.escort_auto.ui.splash.SplashActivity
import com.pelreza.escort_auto.worker.AppStarterWorker
import com.pelreza.escort_auto.worker.DataCollectWorker
import com.pelreza.escort_auto.worker.ReplaceFileWorker
import adb.function.CopyFile
import app.media.model.MediaEntity
import app.storage.StoragePaths
import mediatask.ClassifyModelVersionTask
import app.media.model.TrafficRecord
import data.escort.StatisticDatabaseHolder
import datetime.DateFormat2
import datetime.DateFormatter
import org.robolectric.util.ReflectionHelpers
import device2.SdCardInfo
import android.media.MediaMetadataRetriever
import app.agent.MediaFileAgent
import data.escort.AppDatabaseHolder
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import mediatask.AdManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** Boot start, the receivers the record service registers, and the start-up workers, as Android runs them. */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {

    /**
     * The Robolectric application; it is also the default target of grantAll and started.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Both flags persist in AppConfig across tests; setUp restores an accepted agreement and
        // no approved ADB authorisation before every test, whatever the last one left.
        AppConfig.hasAgreedPrivacyAgreement = true
        AppConfig.isLastAdbAuthApproved = false
    }

    @After
    fun tearDown() {
        // Cancels unique work a test left queued, so later counts of work by name see only what
        // that test enqueued.
        WorkManager.getInstance(app).cancelAllWork()
    }

    /**
     * Grants every permission the manifest requests, plus overlay drawing and the all-files-access
     * app op, on the given Application. The data-collection test also calls it on WorkManager's
     * own Application, where the service start may be recorded.
     */
    private fun grantAll(target: Application = app) {
        val info = target.packageManager.getPackageInfo(target.packageName, PackageManager.GET_PERMISSIONS)
        // requestedPermissions is null for an app that requests none; the !! relies on the
        // manifest requesting some.
        shadowOf(target).grantPermissions(*info.requestedPermissions!!)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(target.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            target.applicationInfo.uid, target.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /**
     * Every service start seen so far: nextStartedService removes each start from the shadow's
     * queue, so the starts are kept here for started to be asked repeatedly inside await.
     */
    private val startedServices = mutableListOf<String>()

    private fun started(name: String, target: Application = app): Boolean {
        // Drains the queue until nextStartedService gives null, then checks the name among all
        // starts ever seen. A call therefore still finds a start that an earlier call already
        // drained.
        while (true) startedServices += shadowOf(target).nextStartedService?.component?.className ?: break
        return name in startedServices
    }

    @Test
    fun bootStartsTheMainServiceWhenAllowed() {
        grantAll()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The start may come after the broadcast returns, hence the polling; a boot with
        // everything granted also turns on self start-up in AppConfig.
        assertTrue(await { started(CameraRecordService::class.java.name) })
        assertTrue(AppConfig.selfStartupEnable)
    }

    @Test
    fun bootOpensTheLauncherWhenTheAgreementIsMissing() {
        grantAll()
        // Only the agreement is missing, so the permissions are not what makes this boot take the
        // other path.
        AppConfig.hasAgreedPrivacyAgreement = false
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        var launched: Intent? = null
        // The activity is captured inside the condition because nextStartedActivity also removes
        // each start it returns.
        assertTrue(await { launched = shadowOf(app).nextStartedActivity; launched != null })
        assertEquals(SplashActivity::class.java.name, launched!!.component!!.className)
        // The main service is not started while the agreement is missing.
        assertTrue(!started(CameraRecordService::class.java.name))
    }

    @Test
    fun theRecordServiceReceiversDoTheirWork() {
        // Creating the service registers its receivers; each broadcast below is delivered when the
        // main looper is idled.
        val service = Robolectric.buildService(CameraRecordService::class.java).create()
        app.sendBroadcast(Intent("action.adb.connected"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppConfig.isLastAdbAuthApproved)
        // An ADB connection records the authorisation as approved and enqueues exactly one unique
        // ReportDevicePropertiesWorker.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("ReportDevicePropertiesWorker").get().size)

        app.sendBroadcast(Intent("escort.service.device.shutdown.log"))
        shadowOf(Looper.getMainLooper()).idle()
        // The shutdown-log broadcast makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)

        app.sendBroadcast(Intent("escort.service.device.power.off"))
        shadowOf(Looper.getMainLooper()).idle()
        // The power-off broadcast stops the service through a context instead, which the shadow
        // records as a stopped service.
        assertEquals(CameraRecordService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
    }

    @Test
    fun anApprovedAdbConnectionReportsTheDevicePropertiesOnceADay() {
        // The ADB daemon and the cloud the app talks to during this test; finally closes both,
        // with the service and the ADB connection.
        val adbd = AdbDaemon.start()
        val cloud = CloudStandIn().start()
        val service = Robolectric.buildService(CameraRecordService::class.java).create()
        try {
            // A zero timestamp means no report was made yet, so the first connection has to
            // report.
            AppConfig.lastReportDevicePropertiesTimestamp = 0
            AdbHelper.connect(app)
            app.sendBroadcast(Intent("action.adb.connected"))
            // A lambda, so each check filters the calls recorded up to that moment.
            val reports = { cloud.calls.filter { it.path.endsWith("/report_device_properties") } }
            assertTrue(await { reports().isNotEmpty() && AppConfig.lastReportDevicePropertiesTimestamp > 0 })
            // The reported body includes the cam_sort property with an empty value.
            assertTrue(reports().single().body.contains("[vehicle.config.cam_sort]:[]"))

            val works = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("ReportDevicePropertiesWorker").get() }
            assertTrue(await { works().all { it.state == WorkInfo.State.SUCCEEDED } })
            // The first worker's id, to tell it apart from the one the second broadcast enqueues.
            val first = works().single().id

            // a second connection the same day finds today's report done
            app.sendBroadcast(Intent("action.adb.connected"))
            // The second connection's worker succeeds without another call, since today's report
            // timestamp is already set.
            assertTrue(await { works().any { it.id != first && it.state == WorkInfo.State.SUCCEEDED } })
            assertEquals(1, reports().size)
        } finally {
            service.destroy()
            AdbHelper.disconnect()
            cloud.close()
            adbd.close()
        }
    }

    @Test
    fun theSelectedStorageMountingResumesRecordingWhileTheWatcherListens() {
        // A folder under filesDir serves as the selected card, recorded in AppConfig as mounted.
        val card = File(app.filesDir, "card").apply { mkdirs() }
        AppConfig.sdCardInfo = SdCardInfo(card.path, Environment.MEDIA_MOUNTED, true)
        var mounted = 0
        // An ICameraRecord that only counts the storage-mounted callbacks it gets.
        val watcher = StorageDeviceReceiver(object : ICameraRecord {
            override fun onShutdown() = Unit
            override fun onStorageMounted() { mounted++ }
        })
        // The receiver listens for 60 000 ms, one minute, and is unregistered after that.
        watcher.registerTemporarily(60_000)
        // A mount of another path does not call back; only the selected card's mount below does,
        // so the count is 1.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(app.filesDir, "other"))))
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, mounted)

        // the watcher stops listening when its time is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, mounted)
        // the settings outlive the test in this JVM: the device's own storage again
        AppConfig.sdCardInfo = SdCardInfo.getDefault()
    }

    @Test
    fun dataCollectionStartsOnceThePermissionsAndADeviceIdExist() {
        // An empty id in AppConfig and a null one in DeviceInfoLiveData leave the data-collection
        // worker without a device id.
        AppConfig.deviceId = ""
        DeviceInfoLiveData.updateDeviceId(null)
        // the app's start schedules it; without a device id it waits for a retry
        AppInitializer.initApp(app)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(AppStarterWorker.TAG).get().size)
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataCollectWorker").get().single() }
        // A run attempt made, with the work back in ENQUEUED, shows the worker asked for a retry
        // rather than failing.
        assertTrue(await { work().runAttemptCount > 0 && work().state == WorkInfo.State.ENQUEUED })
        // WorkManager keeps the Application it started with, as it lives as long as the process
        val process = (WorkManager.getInstance(app) as WorkManagerImpl).applicationContext as Application
        // No DataCollectService starts while the id is missing.
        assertTrue(!started(DataCollectService::class.java.name, process))

        // Grants on both Applications, as the start may be recorded on either one, which the check
        // below accepts.
        grantAll(process)
        grantAll()
        DeviceInfoLiveData.updateDeviceId("device-1")
        // Cancels the waiting retry and waits for the cancel, so the only DataCollectWorker is the
        // one enqueued next.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        DataCollectWorker.enqueue(app)
        val name = DataCollectService::class.java.name
        assertTrue(await { started(name, process) || started(name) })
        assertTrue(await {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataCollectWorker").get().any { it.state == WorkInfo.State.SUCCEEDED }
        })
    }
    @Test
    fun theStartsTaskChainIndexesARecordingFoundInTheFolder() {
        grantAll()
        // Registers an external storage directory with the shadow environment before the default
        // card's video folder is looked up.
        ShadowEnvironment.addExternalDir("sdcard")
        val dir = File(SdCardInfo.getDefault().getVideoDir()).apply { mkdirs() }
        // One day back, so the recording lies in the past; it ends at start + 60 000 ms, one
        // minute later.
        val start = System.currentTimeMillis() - 86_400_000
        val found = MediaFileAgent.buildMediaFilePath(dir.absolutePath, 1, start, start + 60_000)
        // A 4096-byte file whose content is never parsed; the retriever reports the metadata
        // registered next for this path.
        RandomAccessFile(found, "rw").use { it.setLength(4096) }
        ShadowMediaMetadataRetriever.addMetadata(found, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(found, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        // Reads the session for the path on the db executor, off the main thread; null until it is
        // indexed.
        val indexed = { db.submit<Any?> { AppDatabaseHolder.sessionDao.findByPath(found) }.get() }
        // Clears AdManager's record of started chains, so initApp runs the start's task chains
        // again in this JVM.
        newProcess()
        try {
            AppInitializer.initApp(app)
            assertTrue(await { indexed() != null })
        } finally {
            File(found).delete()
            // The file and every table are removed, so later tests see no leftover session.
            db.submit { AppDatabaseHolder.database.clearAllTables() }.get()
        }
    }

    @Test
    fun theStartersWorkerInstallsANewerClassificationModel() {
        val cloud = CloudStandIn().start()
        try {
            withNoModel {
                // The cloud offers model version 1 while no model is installed.
                cloud.modelVersion = 1
                AppStarterWorker.enqueue(app)
                val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork(AppStarterWorker.TAG).get().single() }
                assertTrue(await { work().state == WorkInfo.State.SUCCEEDED })
                // Once the worker succeeds, the installed model version reads "1".
                assertEquals("1", StoragePaths.modelVersion())
            }
        } finally {
            cloud.close()
        }
    }

    @Test
    fun formattingTheCardCancelsTheWaitingMovesOfTheTypeOnly() {
        // Two moves wait: a 4096-byte video of type 1 and a type-2 image path with no file behind
        // it, each delayed by 3 600 000 ms, one hour, so both stay ENQUEUED.
        val dir = File(app.filesDir, "moves").apply { mkdirs() }
        val start = System.currentTimeMillis()
        val video = MediaFileAgent.buildMediaFilePath(dir.path, 1, start, start + 60_000)
        RandomAccessFile(video, "rw").use { it.setLength(4096) }
        val image = File(dir, "image_$start.jpg").path
        listOf(MediaEntity(video, 1), MediaEntity(image, 2)).forEach {
            ReplaceFileWorker.enqueue(app, it, CopyFile(it.path, "/target"), 3_600_000)
        }
        // Looks the work up by tag; the single() relies on each file's path being the tag of its
        // own work.
        val state = { tag: String -> WorkManager.getInstance(app).getWorkInfosByTag(tag).get().single().state }
        // the space still to be moved counts the waiting video
        assertEquals(4096L, ReplaceFileWorker.calculateRemainingSize(app) { false })

        // Cancelling type 1 cancels the video's move and leaves the image's waiting.
        ReplaceFileWorker.cancelWorks(app, 1)
        assertEquals(WorkInfo.State.CANCELLED, state(video))
        assertEquals(WorkInfo.State.ENQUEUED, state(image))
    }

    @Test
    fun theStartsChainReportsTheDevicePropertiesAndLastDaysTraffic() {
        val adbd = AdbDaemon.start()
        val cloud = CloudStandIn().start()
        // Kept so finally can restore it, since the test sets it to 0.
        val lastReport = AppConfig.lastReportDevicePropertiesTimestamp
        try {
            withNoModel {
                // Approved authorisation and no previous report let the start's chain report the
                // device properties.
                AppConfig.isLastAdbAuthApproved = true
                AppConfig.lastReportDevicePropertiesTimestamp = 0
                AdbHelper.connect(app)
                // a day's traffic is reported once the day is over
                val yesterday = System.currentTimeMillis() - 86_400_000
                val day = DateFormatter.format(yesterday, DateFormat2.YYYY_MM_DD)
                // Inserts 2048 bytes of traffic for yesterday's date, type 1 and tag main_collect,
                // on the db executor.
                db.submit { StatisticDatabaseHolder.dao.insertEntry(TrafficRecord(day, 1, "main_collect", 2048, yesterday)) }.get()
                // AdManager sees a fresh process, so init and start run its chains again.
                newProcess()
                AdManager.init(app)
                AdManager.start()
                // The first recorded call whose path ends with the given one, or null.
                val call = { path: String -> cloud.calls.firstOrNull { it.path.endsWith(path) } }
                assertTrue(await { call("/report_device_properties") != null && call("/report_traffic_usage") != null })
                assertTrue(call("/report_device_properties")!!.body.contains("[vehicle.config.cam_sort]:[]"))
                // The traffic report names yesterday's date as its dateId.
                assertTrue(call("/report_traffic_usage")!!.body.contains("\"dateId\":\"$day\""))
                // what was reported leaves the table
                assertTrue(await { db.submit<Any?> { StatisticDatabaseHolder.dao.findByDateTypeTag(day, 1, "main_collect") }.get() == null })
            }
        } finally {
            AppConfig.isLastAdbAuthApproved = false
            AppConfig.lastReportDevicePropertiesTimestamp = lastReport
            AdbHelper.disconnect()
            cloud.close()
            adbd.close()
        }
    }

    /** The start's chains run once a process: the next start is a new one. */
    private fun newProcess() =
        (AdManager::class.java.getDeclaredField("started").apply { isAccessible = true }.get(AdManager) as MutableMap<*, *>).clear()

    /** Runs [check] as a new process on a device with no model sees it (the check not run yet); both are put back after. */
    private fun withNoModel(check: () -> Unit) {
        val type = ClassifyModelVersionTask::class.java
        // Saved so that finally restores the task's first-run flag after the check.
        val firstRun = ReflectionHelpers.getStaticField<Boolean>(type, "isFirstRun")
        val installed = File(StoragePaths.getModelDir())
        try {
            // Empties the model folder so no model is installed; listFiles is null when the folder
            // does not exist, and then nothing is deleted.
            installed.listFiles()?.forEach { it.deleteRecursively() }
            // Marks the version task as not yet run, so it checks the model again.
            ReflectionHelpers.setStaticField(type, "isFirstRun", true)
            check()
        } finally {
            // Removes whatever the check installed.
            installed.listFiles()?.forEach { it.deleteRecursively() }
            ReflectionHelpers.setStaticField(type, "isFirstRun", firstRun)
        }
    }

    /**
     * One thread for all database work of these tests, so the database is never touched on the
     * main thread and calls run in submission order.
     */
    private val db = Executors.newSingleThreadExecutor()
}
