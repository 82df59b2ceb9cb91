package com.pelreza.escort_auto.pano;

import static com.pelreza.escort_auto.pano.PanoDevice.await;
import static com.pelreza.escort_auto.pano.PanoDevice.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import adbd.AdbDaemon;
import app.camera3.CameraConfigLiveData;
import app.config.AppConfig;
import app.media.model.CameraSettingConfig;
import app.media.model.MediaEntity;
import app.media.model.RecordStatus;
import camera.CameraController;
import camera.PanoramaRecordController;
import com.pelreza.escort_auto.service.CameraRecordService;
import data.escort.AppDatabaseHolder;
import device2.SdCardInfo;
import livedata.PanoRecordLiveData;
import media.camera.CameraRecordListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Panorama loop recording in the app's main record service: its AVM camera agent drives the helper process's AVM
 * record service, and each finished segment is indexed as a BYD panorama recording ("bydpano", type 5), which the
 * file manager's panorama tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaRecordingTest {

    private Application app;
    private AdbDaemon adbd;
    private CameraSettingConfig config;
    private ServiceController<CameraRecordService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        adbd = PanoDevice.startApp(app);
        PanoRecordLiveData.INSTANCE.reset();
        new File(SdCardInfo.Companion.getDefault().getBaseDir()).mkdirs();
        config = CameraConfigLiveData.INSTANCE.getValue();
        // The laboratory's panoramic recording switch.
        AppConfig.INSTANCE.setEnableBydPanoramicRecording(true);
        PanoramaRecordController.INSTANCE.setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        CameraConfigLiveData.INSTANCE.applyConfig(config, true, null);
        AppConfig.INSTANCE.setEnableBydPanoramicRecording(false);
        PanoramaRecordController.INSTANCE.setEnabled(false);
        PanoDevice.closeAdb(adbd);
        // The next test's device has a front camera (this one's main service found none).
        CameraController.INSTANCE.setCameraOpened(true);
    }

    private static void segmentLength(long ms) {
        CameraConfigLiveData config = CameraConfigLiveData.INSTANCE;
        CameraSettingConfig shorter = new CameraSettingConfig(config.getValue());
        shorter.setRecordDuration(new CameraSettingConfig.RecordDuration(9, "test", ms));
        config.applyConfig(shorter, true, null);
    }

    /** Starts the main record service as the recording home does, then the helper process hands in its binder. */
    private HelperAvmService startRecording() {
        CameraRecordService.Companion.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(CameraRecordService.class, started).create().startCommand(0, 1);
        HelperAvmService helper = new HelperAvmService();
        PanoDevice.handIn(app, helper);
        return helper;
    }

    private static RecordStatus recording() {
        RecordStatus status = PanoramaRecordController.INSTANCE.getRecordStatus().getValue();
        return status != null && status.getState() == 2 ? status : null;
    }

    private static MediaEntity indexed(String path) {
        return db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(path));
    }

    private static void reportCameraError(HelperAvmService helper) throws Exception {
        Field listener = HelperAvmService.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((CameraRecordListener) listener.get(helper)).onRecordError(-4, "camera lost");
    }

    @Test
    public void panoramaSegmentsRollOverAtTheirLengthAndThePanoramaTabListsThem() throws Exception {
        segmentLength(1500);
        startRecording();
        assertTrue(await(() -> recording() != null));
        String first = recording().getPath();
        assertTrue(new File(first).getName().startsWith("bydpano_"));

        // The segment ends at its length, is indexed, and the next one records.
        assertTrue(await(() -> indexed(first) != null && recording() != null && !recording().getPath().equals(first)));
        assertEquals(5, indexed(first).getType());
        List<MediaEntity> tab = db(() -> {
            // The panorama tab's BYD-panorama list (its source 3), on the segment's day.
            String day = AppDatabaseHolder.INSTANCE.getSessionDao().listPathsByType(3).get(0);
            return AppDatabaseHolder.INSTANCE.getSessionDao().pageFiltered(3, day, Long.MAX_VALUE, 30, null);
        });
        assertEquals(first, tab.get(0).getPath());
    }

    @Test
    public void afterARetriedCameraErrorTheReopenedCameraRecordsSegmentsThatRollOverAgain() throws Exception {
        segmentLength(1500);
        HelperAvmService helper = startRecording();
        assertTrue(await(() -> recording() != null));

        // The helper reports an internal camera error, which the service retries 15 s later.
        reportCameraError(helper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(await(() -> recording() != null));
        String reopened = recording().getPath();

        assertTrue(await(() -> recording() != null && !recording().getPath().equals(reopened)));
    }

    @Test
    public void aCameraErrorsRetryPendingWhenTheServiceEndsDoesNotReopenTheCamera() throws Exception {
        HelperAvmService helper = startRecording();
        assertTrue(await(() -> recording() != null));

        reportCameraError(helper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.destroy();
        service = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertFalse(await(() -> recording() != null));
    }
}
