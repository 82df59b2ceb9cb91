/*
 * Runs the car's auto-video flow end to end. Each test starts the app with its adbd, empties the
 * shared video folder, and turns the panorama record switch on. It then builds the main service
 * and the screen recorder from the intents the app queued, and sends the car's broadcast. Three
 * things are checked: the toasts, the files named panorama_ in the video folder, and the
 * screenrecord processes below the JVM. The indexed result is read back from the session DAO on
 * PanoDevice's database thread. tearDown destroys the services, turns the switch off and releases
 * adbd, so the next test starts on a fresh device.
 */
package com.pelreza.escort_auto.pano;

import static com.pelreza.escort_auto.pano.PanoDevice.await;
import static com.pelreza.escort_auto.pano.PanoDevice.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import adbd.AdbDaemon;
import app.config.AppConfig;
import app.media.model.MediaEntity;
import camera.CameraController;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.service.CameraRecordService;
import com.pelreza.escort_auto.service.PanoramaRecordService;
import data.escort.AppDatabaseHolder;
import device2.SdCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The car's auto-video switch: with the laboratory's panorama record switch on, the car's AUTO_VIDEO_ON broadcast
 * runs the screen recording over ADB (the stand-in adbd and its screenrecord) in a loop, and each recording goes to
 * the panorama tab's index.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoVideoRecordingTest {

    /**
     * The action the car broadcasts; autoVideo adds its int extra, 1 for on and 0 for off.
     */
    private static final String AUTO_VIDEO_ON = "byd.intent.action.AUTO_VIDEO_ON";
    private Application app;
    private AdbDaemon adbd;
    private ServiceController<CameraRecordService> mainService;
    private ServiceController<PanoramaRecordService> screenRecorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        adbd = PanoDevice.startApp(app);
        // The storage is the same folder in every test: no recording of an earlier one is left.
        File videos = new File(SdCardInfo.Companion.getDefault().getVideoDir());
        videos.mkdirs();
        for (File file : videos.listFiles()) file.delete();
    }

    @After
    public void tearDown() throws Exception {
        if (screenRecorder != null) screenRecorder.destroy();
        if (mainService != null) mainService.destroy();
        PanoramaRecordService.Companion.stop(app);
        AppConfig.INSTANCE.setPanoRecordSwitch(false);
        // adbd is closed only after the services that may still use it have been destroyed.
        PanoDevice.closeAdb(adbd);
        // The next test's device has a front camera (this one's main service found none).
        CameraController.INSTANCE.setCameraOpened(true);
    }

    /** The laboratory's panorama record switch: on, and the main service told, which starts the screen recorder. */
    private void switchOn() {
        AppConfig.INSTANCE.setPanoRecordSwitch(true);
        // The main service gets the switch change as an action. Robolectric queues started
        // services but never runs them, so the loop drains that queue and builds each service with
        // its own intent. This covers the main service and the PanoramaRecordService it starts in
        // turn.
        CameraRecordService.Companion.sendAction(app, "action.panorama.record.enable.changed", null);
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(CameraRecordService.class.getName())) {
                mainService = Robolectric.buildService(CameraRecordService.class, started).create().startCommand(0, 1);
            } else if (name.equals(PanoramaRecordService.class.getName())) {
                screenRecorder = Robolectric.buildService(PanoramaRecordService.class, started).create().startCommand(0, 1);
            }
        }
        // Without a built screen recorder the broadcast would have nothing to drive, so the switch
        // must have started one.
        assertTrue(screenRecorder != null);
    }

    /** The car's broadcast. */
    private void autoVideo(int on) {
        app.sendBroadcast(new Intent(AUTO_VIDEO_ON).putExtra("byd.intent.extra.auto_video_on", on));
        // Idling the main looper runs the broadcast's receivers, so the toast and the new file
        // exist when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> screenRecordings() {
        List<String> names = new ArrayList<>();
        File[] files = new File(SdCardInfo.Companion.getDefault().getVideoDir()).listFiles();
        if (files != null) {
            // Only names with the panorama_ prefix count; a missing folder gives null from
            // listFiles and so an empty list.
            for (File file : files) if (file.getName().startsWith("panorama_")) names.add(file.getName());
        }
        return names;
    }

    /** Whether the car's screenrecord, which the stand-in adbd runs for the app, records into this file. */
    private static boolean screenrecordRuns(String file) {
        // Searches every descendant process of the JVM for a command line naming both screenrecord
        // and the file; a process whose command line cannot be read counts as not matching.
        return ProcessHandle.current().descendants().anyMatch(p -> p.info().commandLine()
                .map(line -> line.contains("screenrecord") && line.contains(file)).orElse(false));
    }

    /** The panorama tab's list of screen recordings (its source 2), on the day of its newest one. */
    private static List<MediaEntity> panoramaTab() {
        return db(() -> {
            // An empty day list means nothing is indexed yet, and gives an empty result so await
            // can keep polling without failing. A non-empty list yields up to 30 entries of source
            // 2, from Long.MAX_VALUE down, with no filter.
            List<String> days = AppDatabaseHolder.INSTANCE.getSessionDao().listPathsByType(2);
            return days.isEmpty() ? new ArrayList<MediaEntity>()
                    : AppDatabaseHolder.INSTANCE.getSessionDao().pageFiltered(2, days.get(0), Long.MAX_VALUE, 30, null);
        });
    }

    @Test
    public void theAutoVideoBroadcastStartsTheScreenRecordingLoopAndStopsIt() throws Exception {
        switchOn();

        autoVideo(1);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_start_video_recording)));
        // The file exists as soon as the broadcast is handled, before screenrecord has written to
        // it.
        assertEquals(1, screenRecordings().size());
        String recording = screenRecordings().get(0);
        assertTrue(await(() -> screenrecordRuns(recording)));
        // the car records a while (a stop within milliseconds of the start can come before the app holds the stream)
        Thread.sleep(1000);

        autoVideo(0);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_stop_video_recording)));
        assertTrue(await(() -> !screenrecordRuns(recording)));
        // The stopped recording is kept under its start and end time and indexed; no next one starts.
        assertTrue(await(() -> panoramaTab().size() == 1));
        List<String> names = screenRecordings();
        assertEquals(1, names.size());
        // The stop renames the file under its times, so a start name such as panorama_X.mp4
        // becomes one beginning panorama_X_; the name is the failure message.
        assertTrue(names.get(0), names.get(0).startsWith(recording.replace(".mp4", "_")));
        // The index stores this recording with type 3.
        assertEquals(3, panoramaTab().get(0).getType());
    }

    @Test
    public void oneRecordingRunsAtATimeAndAStopWhileItStartsEndsIt() throws Exception {
        switchOn();
        // An AUTO_VIDEO_ON broadcast with no extra must start nothing.
        app.sendBroadcast(new Intent(AUTO_VIDEO_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screenRecordings().size());

        autoVideo(1);
        int toasts = ShadowToast.shownToastCount();
        autoVideo(1);
        // A second on while a recording runs shows no new toast and makes no second file.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, screenRecordings().size());
        // Off while the recording still starts: it ends and is indexed at once, not at screenrecord's time limit.
        autoVideo(0);
        assertTrue(await(() -> panoramaTab().size() == 1));
    }
}
