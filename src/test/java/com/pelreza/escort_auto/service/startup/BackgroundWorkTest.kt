package com.pelreza.escort_auto.service.startup

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.bootstrap.AppInitializer
import app.camera3.DeviceInfoLiveData
import app.config.AppConfig
import camerarecord.ICameraRecord
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.escort_auto.service.DataCollectService
import com.pelreza.escort_auto.service.startup.receiver.StorageDeviceReceiver
import com.pelreza.escort_auto.ui.splash.SplashActivity
import com.pelreza.escort_auto.worker.DataCollectWorker
import device2.SdCardInfo
import java.io.File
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

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppConfig.hasAgreedPrivacyAgreement = true
        AppConfig.isLastAdbAuthApproved = false
    }

    @After
    fun tearDown() {
        WorkManager.getInstance(app).cancelAllWork()
    }

    private fun grantAll() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or 20 s pass). */
    private fun await(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return true
    }

    private val startedServices = mutableListOf<String>()

    private fun started(name: String): Boolean {
        while (true) startedServices += shadowOf(app).nextStartedService?.component?.className ?: break
        return name in startedServices
    }

    @Test
    fun bootStartsTheMainServiceWhenAllowed() {
        grantAll()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(await { started(CameraRecordService::class.java.name) })
        assertTrue(AppConfig.selfStartupEnable)
    }

    @Test
    fun bootOpensTheLauncherWhenTheAgreementIsMissing() {
        grantAll()
        AppConfig.hasAgreedPrivacyAgreement = false
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        var launched: Intent? = null
        assertTrue(await { launched = shadowOf(app).nextStartedActivity; launched != null })
        assertEquals(SplashActivity::class.java.name, launched!!.component!!.className)
        assertTrue(startedServices.none { started(CameraRecordService::class.java.name) })
    }

    @Test
    fun theRecordServiceReceiversDoTheirWork() {
        val service = Robolectric.buildService(CameraRecordService::class.java).create()
        app.sendBroadcast(Intent("action.adb.connected"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppConfig.isLastAdbAuthApproved)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("ReportDevicePropertiesWorker").get().size)

        app.sendBroadcast(Intent("escort.service.device.shutdown.log"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)

        app.sendBroadcast(Intent("escort.service.device.power.off"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CameraRecordService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
    }

    @Test
    fun theSelectedStorageMountingResumesRecordingWhileTheWatcherListens() {
        val card = File(app.filesDir, "card").apply { mkdirs() }
        AppConfig.sdCardInfo = SdCardInfo(card.path, Environment.MEDIA_MOUNTED, true)
        var mounted = 0
        val watcher = StorageDeviceReceiver(object : ICameraRecord {
            override fun onShutdown() = Unit
            override fun onStorageMounted() { mounted++ }
        })
        watcher.registerTemporarily(60_000)
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(app.filesDir, "other"))))
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, mounted)

        // the watcher stops listening when its time is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, mounted)
    }

    @Test
    fun dataCollectionStartsOnceThePermissionsAndADeviceIdExist() {
        DeviceInfoLiveData.updateDeviceId(null)
        // the app's start schedules it; without a device id it waits for a retry
        AppInitializer.initApp(app)
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataCollectWorker").get().single() }
        assertTrue(await { work().runAttemptCount > 0 && work().state == WorkInfo.State.ENQUEUED })
        assertTrue(!started(DataCollectService::class.java.name))

        grantAll()
        DeviceInfoLiveData.updateDeviceId("device-1")
        WorkManager.getInstance(app).cancelAllWork()
        DataCollectWorker.enqueue(app)
        assertTrue(await { started(DataCollectService::class.java.name) })
        assertTrue(await {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataCollectWorker").get().any { it.state == WorkInfo.State.SUCCEEDED }
        })
    }
}
