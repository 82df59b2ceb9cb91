/*
 * Opens MainActivity on the recording home and runs the main service it queued. It then checks
 * which fragment the camera panel switches to once the service finds no front camera:
 * PanoramaPreviewFragment when panoramic recording is on, PanoGuideFragment when it is off. Views
 * are found by walking the hierarchy depth-first for a given text or for a SurfaceView. The
 * preview's status text is driven through PanoRecordLiveData and the controller's camera status,
 * and the guide's tip navigates to the laboratory. setUp only grants permissions, clears earlier
 * work and starts adbd; the activity does the rest of the start.
 */
package com.pelreza.escort_auto.pano;

import static com.pelreza.escort_auto.pano.PanoDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adbd.AdbDaemon;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import camera.CameraController;
import camera.PanoramaRecordController;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.StartDevice;
import com.pelreza.escort_auto.service.CameraRecordService;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment;
import com.pelreza.escort_auto.ui.record.CameraRecordFragment;
import com.pelreza.escort_auto.ui.record.PanoGuideFragment;
import com.pelreza.escort_auto.ui.record.PanoramaPreviewFragment;
import com.pelreza.escort_auto.ui.record.RecordHomeFragment;
import livedata.PanoRecordLiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The recording home of a car whose only camera is the panorama one (the stand-in head unit has it, and the device
 * no camera2 one, so the main service finds no front camera): the panorama preview or, with panoramic recording off,
 * the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaScreensTest {

    private Application app;
    private ActivityController<MainActivity> activity;
    private MainActivity main;
    private ServiceController<CameraRecordService> mainService;
    private AdbDaemon adbd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartDevice.grantAll(app);
        PanoDevice.noEarlierWork(app);
        adbd = AdbDaemon.start();
        // As on a fresh start (an earlier test's service may have told otherwise): the front camera counts as there.
        CameraController.INSTANCE.setCameraOpened(true);
    }

    @After
    public void tearDown() throws Exception {
        if (activity != null) activity.destroy();
        if (mainService != null) mainService.destroy();
        PanoDevice.closeAdb(adbd);
        setPanoramicRecording(false);
        CameraController.INSTANCE.setCameraOpened(true);
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task that falls due
        // in that span, including posted delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** As the laboratory's switch does. */
    private static void setPanoramicRecording(boolean on) {
        AppConfig.INSTANCE.setEnableBydPanoramicRecording(on);
        // The config flag and the controller are set together, so both readers of the switch
        // agree.
        PanoramaRecordController.INSTANCE.setEnabled(on);
    }

    private Fragment shownScreen() {
        // The fragment in container_id hosts the navigation, and its child manager's primary
        // navigation fragment is the screen on show.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_id).getChildFragmentManager()
                .getPrimaryNavigationFragment();
    }

    /** The camera panel's one fragment; the first-start prompts and the status bar's helper are beside it. */
    private Fragment panel() {
        RecordHomeFragment record = (RecordHomeFragment) shownScreen();
        List<Fragment> panel = record.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getId() != 0 && !(f instanceof DialogFragment) && !f.isHidden())
                .collect(Collectors.toList());
        assertEquals(panel.toString(), 1, panel.size());
        return panel.get(0);
    }

    /**
     * Opens the app on the recording home, then runs the main service it asks for, as Android would; the panel
     * shows the front camera until the service finds none.
     */
    private Fragment cameraPanel() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        // 500 ms lets the activity's posted work run, so the panel exists.
        idle(500);
        // Before the service runs, the panel shows the front camera's CameraRecordFragment.
        assertTrue(panel() instanceof CameraRecordFragment);
        Intent started = shadowOf(app).getNextStartedService();
        // The one queued service must be the main record service.
        assertEquals(CameraRecordService.class.getName(), started.getComponent().getClassName());
        mainService = Robolectric.buildService(CameraRecordService.class, started).create().startCommand(0, 1);
        // The panel changes only after the service, run from the looper that await pumps, finds no
        // front camera.
        assertTrue(await(() -> !(panel() instanceof CameraRecordFragment)));
        return panel();
    }

    private static TextView withText(View view, String text) {
        // contentEquals compares the view's CharSequence, spans and all, with the string. The
        // first match depth-first wins, and null means no view shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withPanoramicRecordingOnThePreviewShowsTheCameraTheMainServiceOpens() throws Exception {
        setPanoramicRecording(true);
        Fragment panel = cameraPanel();
        assertTrue(panel instanceof PanoramaPreviewFragment);
        // Before any helper hands in its binder, the status reads ready.
        assertNotNull(withText(panel.requireView(), app.getString(R.string.panorama_record_status_ready)));

        // The helper process hands in its AVM record service, which opens the camera: the camera is ready and the
        // preview gets its surface (an earlier test's preview size may have given one before the camera opened).
        PanoDevice.handIn(app, new HelperAvmService());
        // Integer.valueOf(1).equals also copes with a LiveData that has no value yet. A
        // SurfaceView must then be somewhere under the shown screen.
        assertTrue(await(() -> Integer.valueOf(1).equals(PanoramaRecordController.INSTANCE.getCameraStatus().getValue())
                && surfaceOf(shownScreen().requireView()) != null));
    }

    private static SurfaceView surfaceOf(View view) {
        // The same depth-first walk as withText, returning the first SurfaceView.
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = surfaceOf(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void withPanoramicRecordingOffTheGuideTipOpensTheLaboratory() {
        setPanoramicRecording(false);
        Fragment panel = cameraPanel();
        assertTrue(panel instanceof PanoGuideFragment);

        // The click goes to the tip's own TextView, found by its string.
        withText(panel.requireView(), app.getString(R.string.panorama_unopened_tips)).performClick();
        idle(500);
        // After 500 ms the navigation has replaced the recording home with the laboratory.
        assertTrue(shownScreen() instanceof LaboratoryHomeFragment);
    }

    @Test
    public void thePreviewStatusFollowsTheMainServicesPanoramaSegmentsAndCameraErrors() {
        setPanoramicRecording(true);
        View preview = cameraPanel().requireView();
        PanoRecordLiveData segment = PanoRecordLiveData.INSTANCE;

        // Camera state 1, record state 1 and a prepared segment with a path and 60_000 ms make the
        // status read recording. They are set directly, with no helper involved.
        segment.setCameraState(1);
        segment.setRecordState(1);
        segment.prepare("/pano/bydpano_1.mp4", 60_000L, "");
        idle(100);
        assertNotNull(withText(preview, app.getString(R.string.panorama_record_status_recording)));

        segment.reset();
        // After a reset, camera state -3 makes the status show the SD error.
        segment.setCameraState(-3);
        idle(100);
        TextView error = withText(preview, app.getString(R.string.panorama_record_status_sd_error));
        assertNotNull(error);
        // No record status is left in the controller.
        assertEquals(null, PanoramaRecordController.INSTANCE.getRecordStatus().getValue());
    }
}
