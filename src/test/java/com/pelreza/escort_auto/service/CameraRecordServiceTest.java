package com.pelreza.escort_auto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;

import app.bootstrap.AppInitializer;
import app.camera3.CameraConfigLiveData;
import app.config.AppConfig;
import app.media.FileUtils;
import app.media.model.CameraSettingConfig;
import app.media.model.IllegalMediaEntity;
import app.media.model.MediaEntity;
import app.media.model.RecordStatus;
import byd.livedata.SpeechStateLiveData;
import camera.CameraController;
import camera.SnapshotRegistry;
import com.pelreza.escort_auto.CarHost;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.record.CameraRecordFragment;
import com.pelreza.escort_auto.ui.record.widget.floatwindow.BackstageFloatPreviewWindow;
import com.pelreza.escort_auto.widget.RecordButton;
import com.pelreza.escort_auto.widget.SwitchView;
import androidx.fragment.app.Fragment;
import adbd.AdbDaemon;
import com.pelreza.escort_auto.AwaitMainKt;
import com.pelreza.escort_auto.StartDevice;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import app.location.GeoLocation;
import data.escort.AppDatabaseHolder;
import datacollect.EndpointCollectDataDispatcher;
import location.LocationHelper;
import livedata.IllegalRecordLiveData;
import livedata.RecordModuleHolder;
import device2.SdCardInfo;
import repository.MediaRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The front camera's recording in the app's record service, on the car's stand-in camera (CarHost). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CarHost.Codec.class, CarHost.Egl.class, CarHost.EglExt.class, CarHost.Frame.class})
public class CameraRecordServiceTest {

    private Application app;
    private ServiceController<CameraRecordService> service;
    private ServiceController<CameraSnapshotService> snapshots;
    private CameraSettingConfig config;
    private AdbDaemon adbd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartDevice.grantAll(app);
        CarHost.install(app);
        // The car's adbd, which the app asks to open each new recording to the media index.
        adbd = AdbDaemon.start();
        // The app's start (after the agreement) sets up its agents before the record service runs.
        AppInitializer.INSTANCE.initApp(app);
        // A fresh install: no media yet, and no segment or clip open in the app's holders.
        db(() -> {
            AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables();
            return null;
        });
        RecordModuleHolder.INSTANCE.reset();
        IllegalRecordLiveData.INSTANCE.reset();
        config = CameraConfigLiveData.INSTANCE.getValue();
        // The app's folder on the storage, which Android makes on a device.
        new File(SdCardInfo.Companion.getDefault().getBaseDir()).mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        if (snapshots != null) snapshots.destroy();
        CameraConfigLiveData.INSTANCE.applyConfig(config, true, null);
        WorkManager.getInstance(app).cancelAllWork();
        adbd.close();
        db(() -> {
            AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables();
            return null;
        });
        await(() -> true);
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or 20 s pass). */
    private static boolean await(BooleanSupplier condition) {
        return AwaitMainKt.awaitMain(condition::getAsBoolean);
    }

    private static final ExecutorService dbThread = Executors.newSingleThreadExecutor();

    /** The database refuses the main thread. */
    private static <T> T db(Callable<T> query) throws Exception {
        return dbThread.submit(query).get();
    }

    /** Creates the services the app started, as Android would. */
    private void startServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(CameraRecordService.class.getName()) && service == null) {
                service = Robolectric.buildService(CameraRecordService.class, started).create().startCommand(0, 1);
                startServices();
            } else if (name.equals(CameraSnapshotService.class.getName()) && snapshots == null) {
                snapshots = Robolectric.buildService(CameraSnapshotService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Starts the record service as the recording home does; returns once it records. */
    private CameraRecordService startRecording() throws Exception {
        CameraRecordService.Companion.start(app);
        startServices();
        assertTrue(await(() -> recording() != null));
        return service.get();
    }

    private static RecordStatus recording() {
        RecordStatus status = CameraController.INSTANCE.recordStatus().getValue();
        return status != null && status.getState() == 2 ? status : null;
    }

    private static void segmentLength(long ms) {
        CameraConfigLiveData config = CameraConfigLiveData.INSTANCE;
        CameraSettingConfig shorter = new CameraSettingConfig(config.getValue());
        shorter.setRecordDuration(new CameraSettingConfig.RecordDuration(9, "test", ms));
        config.applyConfig(shorter, true, null);
    }

    @Test
    public void theCameraRecordsSegmentsFromItsFramesAndAStoppedSegmentIsIndexed() throws Exception {
        startRecording();
        String path = recording().getPath();
        assertTrue(await(() -> new File(path).length() > CarHost.TEST_PATTERN.length * 10));

        CameraController.INSTANCE.stopRecord();
        assertTrue(await(() -> CameraController.INSTANCE.recordStatus().getValue() == null));

        assertTrue(await(() -> {
            try {
                return db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(path)) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        MediaEntity segment = db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(path));
        assertEquals(1, segment.getType());
        assertEquals(new File(path).length(), segment.getFileSize());
    }

    @Test
    public void theRecordScreenFitsThePreviewAndItsButtonShowsStopsAndRestartsRecording() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> {
            startServices();
            RecordButton shown = main.findViewById(R.id.btn_record);
            return recording() != null && shown != null && shown.isShown() && shown.getRecording();
        }));
        RecordButton button = main.findViewById(R.id.btn_record);
        TextureView preview = (TextureView) ((ViewGroup) main.findViewById(R.id.fl_media_container)).getChildAt(0);
        assertEquals(16f / 9, (float) preview.getWidth() / preview.getHeight(), 0.01f);

        button.performClick();
        assertTrue(await(() -> !button.getRecording() && CameraController.INSTANCE.recordStatus().getValue() == null));
        button.performClick();
        assertTrue(await(() -> button.getRecording() && recording() != null));
    }

    /** The recording home's own record settings panel, opened from its side menu. */
    private static View openRecordSettings(MainActivity main) {
        main.findViewById(R.id.btn_record_config).performClick();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container_id).getChildFragmentManager()
                .getPrimaryNavigationFragment();
        View panel = CameraRecordFragment.Companion.find(home.getChildFragmentManager()).requireView()
                .findViewById(R.id.record_setting_view);
        assertTrue(await(panel::isShown));
        return panel;
    }

    @Test
    public void aDurationChosenInTheRecordSettingsIsTheNextSegmentsLengthAndClosingThePanelKeepsRecording() throws Exception {
        segmentLength(1500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> {
            startServices();
            return recording() != null;
        }));
        View panel = openRecordSettings(main);
        String first = recording().getPath();

        View oneMinute = panel.findViewById(R.id.rc_video_duration).findViewWithTag(0);
        oneMinute.performClick();
        assertTrue(oneMinute.isActivated());
        assertEquals(CameraSettingConfig.RecordDuration.Companion.oneMinute(), CameraConfigLiveData.INSTANCE.getValue().getRecordDuration());
        assertTrue(await(() -> recording() != null && !recording().getPath().equals(first)));
        assertEquals(60_000, recording().getDuration());

        panel.findViewById(R.id.btn_close).performClick();
        assertFalse(panel.isShown());
        assertNotNull(recording());
    }

    @Test
    public void withoutTheMicrophoneTheRecordSettingsAudioSwitchAsksForItAndStaysOff() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = openRecordSettings(main);
        SwitchView audio = panel.findViewById(R.id.sv_audio);

        audio.findViewById(R.id.iv_switch).performClick();
        assertTrue(await(() -> shadowOf(main).getLastRequestedPermission() != null));
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertFalse(audio.isChecked());
        assertFalse(CameraConfigLiveData.INSTANCE.getValue().getLockExposure());
    }

    @Test
    public void hidingFromTheTaskListTurnedOffInTheRecordSettingsStaysOffWhenAnotherSwitchChanges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = openRecordSettings(main);
        SwitchView hideFromTasks = panel.findViewById(R.id.sv_hide_app_task_list);
        assertTrue(hideFromTasks.isChecked());

        hideFromTasks.findViewById(R.id.iv_switch).performClick();
        panel.findViewById(R.id.sv_vehicle_status).findViewById(R.id.iv_switch).performClick();
        assertFalse(hideFromTasks.isChecked());
        assertFalse(CameraConfigLiveData.INSTANCE.getValue().getStabilization());
    }

    private static BackstageFloatPreviewWindow floatWindow() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object view : (List<?>) views.get(WindowManagerGlobal.getInstance())) {
                if (view instanceof BackstageFloatPreviewWindow window) return window;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leavingTheAppWhileRecordingShowsTheFloatingPreviewUntilTheAppReturns() throws Exception {
        // Android creates the manifest's providers at the app's start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Robolectric keeps one process lifecycle for every test, and each test's Application joined it; a device
        // has one Application.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("observerMap");
        observers.setAccessible(true);
        List<LifecycleObserver> earlierApps = new ArrayList<>();
        for (Map.Entry<?, ?> observer : (Iterable<Map.Entry<?, ?>>) observers.get(process)) {
            if (observer.getKey() instanceof Application other && other != app) earlierApps.add((LifecycleObserver) other);
        }
        earlierApps.forEach(process::removeObserver);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> {
            startServices();
            return recording() != null;
        }));
        assertNull(floatWindow());

        main.pause().stop();
        assertTrue(await(() -> floatWindow() != null && floatWindow().isAttachedToWindow()));
        BackstageFloatPreviewWindow shown = floatWindow();
        assertNotNull(recording());

        main.start().resume();
        assertTrue(await(() -> !shown.isAttachedToWindow()));
        assertNotNull(recording());
    }

    @Test
    public void recordingStartsOnTheChosenCardOnceItMountsAfterTheServiceFoundItUnavailable() throws Exception {
        // The chosen SD card is listed but not mounted yet when the record service starts.
        File card = new File(app.getFilesDir(), "card");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("card", card,
                "SD card", UserHandle.SYSTEM, Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());
        AppConfig.INSTANCE.setSdCardInfo(new SdCardInfo(card.getPath(), Environment.MEDIA_MOUNTED, true));
        try {
            CameraRecordService.Companion.start(app);
            startServices();
            assertTrue(await(() -> "SD卡装载中".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(recording());

            // The card mounts.
            assertTrue(new File(card, "escort").mkdirs());
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
            assertTrue(await(() -> recording() != null));
        } finally {
            // The settings outlive the test in this process: recording goes back to the internal storage.
            AppConfig.INSTANCE.setSdCardInfo(SdCardInfo.Companion.getDefault());
        }
    }

    @Test
    public void aSegmentEndsAtItsConfiguredLengthAndTheNextOneStarts() throws Exception {
        segmentLength(1500);
        startRecording();
        String first = recording().getPath();

        assertTrue(await(() -> recording() != null && !recording().getPath().equals(first)));
        assertTrue(new File(first).length() > 0);
        assertTrue(recording().getPath().compareTo(first) > 0);
    }

    @Test
    public void aPhotoFromThePreviewIsSavedAsAnIndexedJpeg() throws Exception {
        startRecording();
        File photos = new File(FileUtils.INSTANCE.getPhotoDir());
        List<String> earlier = List.of(photos.list());

        assertTrue(SnapshotRegistry.INSTANCE.takePhoto());
        assertTrue(await(() -> photos.list((dir, name) -> name.endsWith(".jpg") && !earlier.contains(name)).length == 1));
        File photo = photos.listFiles((dir, name) -> name.endsWith(".jpg") && !earlier.contains(name))[0];
        assertTrue(await(() -> {
            try {
                return db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(photo.getPath())) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        MediaEntity indexed = db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(photo.getPath()));
        assertEquals(2, indexed.getType());
        assertEquals(photo.length(), indexed.getFileSize());
    }

    @Test
    public void whileTheCollectionFeedHasAnObserverTheRecordingsFramesReachItWithTheLatestFix() throws Exception {
        startRecording();
        List<EndpointCollectDataDispatcher.EndpointCollectData> collected = new CopyOnWriteArrayList<>();
        EndpointCollectDataDispatcher.EndpointDataObserver observer = collected::add;
        EndpointCollectDataDispatcher.INSTANCE.addObserver(observer);
        GeoLocation fix = new GeoLocation("gps", 31.23, 121.47, 10f, 90f, 5.0, 4.0, 1L, 1L, 8, 1);
        try {
            Method dispatch = LocationHelper.class.getDeclaredMethod("dispatch", GeoLocation.class);
            dispatch.setAccessible(true);
            dispatch.invoke(LocationHelper.getInstance(), fix);
            assertTrue(await(() -> !collected.isEmpty()));
        } finally {
            EndpointCollectDataDispatcher.INSTANCE.removeObserver(observer);
        }
        EndpointCollectDataDispatcher.Image image = collected.get(0).getImage();
        assertEquals(fix, collected.get(0).getLocation());
        // one NV12 frame: 1.5 bytes a pixel
        assertTrue(image.getWidth() > 0);
        assertEquals(image.getWidth() * image.getHeight() * 3 / 2, image.getData().length);
    }

    @Test
    public void aViolationRequestRecordsAClipFromTheRequestAndIndexesIt() throws Exception {
        CameraRecordService recorder = startRecording();
        long requested = System.currentTimeMillis();
        SpeechStateLiveData.INSTANCE.resetToIdle();
        SpeechStateLiveData.INSTANCE.emitIllegalCaptureResult();
        assertTrue(await(() -> IllegalRecordLiveData.INSTANCE.isRecording()));
        String clip = IllegalRecordLiveData.INSTANCE.getValue().getPath();
        assertTrue(await(() -> new File(clip).length() > 0));

        recorder.stopIllegalVideoRecord();
        assertTrue(await(() -> IllegalRecordLiveData.INSTANCE.isIdle()));

        IllegalMediaEntity evidence = db(() -> AppDatabaseHolder.INSTANCE.getCollectDao().findByPath(clip));
        assertEquals(1, evidence.getMediaStatus());
        assertTrue(evidence.getCmdPushTime() >= requested && evidence.getCmdPushTime() <= System.currentTimeMillis());
        MediaEntity indexed = db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(clip));
        assertEquals(4, indexed.getType());
        assertTrue(indexed.getStartTime() >= requested);
        // The loop segment records on beside the clip.
        assertNotNull(recording());
    }

    @Test
    public void anExitRequestedWhileOnlyAViolationClipRecordsStopsTheServiceOnceTheClipEnds() throws Exception {
        CameraRecordService recorder = startRecording();
        CameraController.INSTANCE.stopRecord();
        assertTrue(await(() -> CameraController.INSTANCE.recordStatus().getValue() == null));
        recorder.checkCameraStatusAndStartIllegalVideoRecord();
        assertTrue(await(() -> IllegalRecordLiveData.INSTANCE.isRecording()));

        recorder.requestExit();
        assertTrue(await(() -> IllegalRecordLiveData.INSTANCE.isIdle() && shadowOf(recorder).isStoppedBySelf()));
    }

    @Test
    public void aCollisionLocksTheSegmentBeingRecorded() throws Exception {
        CameraConfigLiveData.INSTANCE.setHitCheckEnabled(true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startRecording();
        String path = recording().getPath();
        assertFalse(recording().isLocked());

        // A jolt of 12 g, past the low sensitivity's 10 g.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 12 * 9.81f}).build());
        assertTrue(await(() -> recording() != null && recording().isLocked()));
        assertEquals(path, recording().getPath());
    }

    private static File segment(String name, long start, long size, boolean locked) throws Exception {
        File file = new File(SdCardInfo.Companion.getDefault().getVideoDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CarHost.TEST_PATTERN);
        }
        MediaEntity media = new MediaEntity(file.getPath(), 1);
        media.setStartTime(start);
        media.setFileSize(size);
        media.setLocked(locked);
        db(() -> {
            AppDatabaseHolder.INSTANCE.getSessionDao().updateItem(media);
            return null;
        });
        return file;
    }

    private static Boolean checkStorage() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        MediaRepository.INSTANCE.checkStorageSpace(ok -> {
            result.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void aFullLoopQuotaFreesTheOldestUnlockedSegmentAndKeepsAnOlderLockedOne() throws Exception {
        CameraConfigLiveData.INSTANCE.setStorageSize(0, 0); // 1 GB for the loop
        long mb = 1024 * 1024;
        File locked = segment("video_1000.mp4", 1000, 450 * mb, true);
        File oldest = segment("video_2000.mp4", 2000, 450 * mb, false);

        assertTrue(checkStorage());

        assertFalse(oldest.exists());
        assertNull(db(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(oldest.getPath())));
        assertTrue(locked.exists());
    }

    @Test
    public void whenOnlyLockedSegmentsFillTheQuotaNoRoomIsMade() throws Exception {
        CameraConfigLiveData.INSTANCE.setStorageSize(0, 0);
        long mb = 1024 * 1024;
        File first = segment("video_1000.mp4", 1000, 500 * mb, true);
        File second = segment("video_2000.mp4", 2000, 500 * mb, true);

        assertFalse(checkStorage());
        assertTrue(first.exists() && second.exists());
    }
}
