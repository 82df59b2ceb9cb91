package app.sentry2;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.backlight.ConfigHelper;
import app.backlight.GrahamScan;
import cloud.CloudStandIn;
import com.pelreza.escort_auto.R;
import camera.PanoramaRecordController;
import com.pelreza.escort_auto.service.DaemonProcessKeepAliveService;
import com.pelreza.escort_auto.service.PanoCameraRecordService;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragmentTest;
import com.pelreza.escort_auto.widget.RecordConfigSelectView;
import com.pelreza.escort_auto.widget.SwitchView;
import com.pelreza.escort_auto.widget.doodle.DetectionAreaView;
import vehicle.settings.ProcessConfig;

import app.config.AppConfig;
import device2.SdCardInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The sentry settings, opened from the laboratory's sentry row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SentrySettingsTest {

    private Application app;
    private CloudStandIn cloud;
    private int reports;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a fresh install's settings: sentry off, no custom size
        ConfigHelper.INSTANCE.saveConfig(ConfigHelper.Configuration.FACTORY.normalize(null));
        // and nothing else that keeps the helper process alive (the settings outlive a test in this JVM)
        AppConfig.INSTANCE.setSdCardInfo(SdCardInfo.Companion.getDefault());
        ProcessConfig.INSTANCE.setSelectedStorageObject(SdCardInfo.Companion.getDefault());
        AppConfig.INSTANCE.setNormalRecordMode(0);
        AppConfig.INSTANCE.setAdbShutDownCompatSwitch(false);
        AppConfig.INSTANCE.setAdbVehicleStatusCompatSwitch(false);
        AppConfig.INSTANCE.setEnableBydPanoramicRecording(false);
        ProcessConfig.INSTANCE.setRemoteMonitor(false);
    }

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    private SentrySettingDialog openSettings() {
        MainActivity main = LaboratoryHomeFragmentTest.openLaboratory();
        Fragment lab = shown(main);
        lab.requireView().findViewById(R.id.v_sentry).performClick();
        idle(500);
        SentrySettingDialog dialog = (SentrySettingDialog) lab.getChildFragmentManager().findFragmentByTag("SentrySettingDialog");
        assertNotNull(dialog);
        return dialog;
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) all(group.getChildAt(i), type, found);
        }
        return found;
    }

    private static void tapSwitch(View settings) {
        all(settings, SwitchView.class, new ArrayList<>()).get(0).findViewById(R.id.iv_switch).performClick();
        idle(500);
    }

    /** The service the app last asked Android to start, and the one it last asked to stop. */
    private String started() {
        Intent intent;
        String last = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) last = intent.getComponent().getClassName();
        return last;
    }

    @Test
    public void theSwitchTurnsSentryOnAndOffSavesItAndReportsIt() throws Exception {
        View settings = openSettings().requireView();
        started();
        // the cloud the switch is reported to (up only now, so the app's start fetched nothing from it)
        cloud = new CloudStandIn().start();

        tapSwitch(settings);
        assertTrue(ConfigHelper.INSTANCE.loadConfig().getEnable());
        assertTrue(ProcessConfig.INSTANCE.getSentryRecord());
        // the helper process that records is kept alive while sentry is on
        assertEquals(DaemonProcessKeepAliveService.class.getName(), started());
        assertReported(1);

        tapSwitch(settings);
        assertFalse(ConfigHelper.INSTANCE.loadConfig().getEnable());
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
        assertEquals(DaemonProcessKeepAliveService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertReported(0);
    }

    /** The cloud's last report of the sentry state says it is in that state. */
    private void assertReported(int state) throws InterruptedException {
        int before = reports;
        for (int i = 0; i < 40 && cloud.callsTo("/escort/report_sentry_state").size() == before; i++) {
            Thread.sleep(50);
            idle(50);
        }
        List<CloudStandIn.Call> calls = cloud.callsTo("/escort/report_sentry_state");
        assertEquals(before + 1, calls.size());
        assertTrue(calls.get(before).getBody(), calls.get(before).getBody().contains("\"state\":" + state));
        reports = calls.size();
    }

    @Test
    public void anAreaDrawnOnThePreviewIsSavedInTheCamerasPixels() throws Exception {
        ProcessConfig.INSTANCE.setDetectionAreaPoints(List.of());
        SentrySettingDialog settings = openSettings();
        settings.requireView().findViewById(R.id.btn_detection).performClick();
        idle(500);
        // the first time, the tips come before the editor
        ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("SentryDetectionTipsDialog"))
                .requireView().findViewById(R.id.btn_known).performClick();
        idle(500);
        SentryDetectionAreaDialog editor = (SentryDetectionAreaDialog) settings.getChildFragmentManager().findFragmentByTag("SentryDetectionAreaDialog");
        assertNotNull(editor);
        // the panorama camera, which the editor starts, reports its size
        assertEquals(PanoCameraRecordService.class.getName(), started());
        PanoramaRecordController.INSTANCE.setPreviewSize(1280, 720);
        idle(200);
        SurfaceView preview = all(editor.requireView(), SurfaceView.class, new ArrayList<>()).get(0);
        // Android makes the preview's surface and tells the editor; Robolectric's holder has none, so one is handed in.
        Surface surface = new Surface(new SurfaceTexture(1));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        }
        idle(200);

        // A finger's strokes reach the area as the points along them (Robolectric's graphics measure no paths, so
        // the points are handed in as the area's touch handling does): a square in the middle of the top-left quarter.
        DetectionAreaView topLeft = editor.requireView().findViewById(R.id.detection_lt);
        int w = topLeft.getWidth(), h = topLeft.getHeight();
        topLeft.addPoints(List.of(new Point(w / 4, h / 4), new Point(3 * w / 4, h / 4), new Point(3 * w / 4, 3 * h / 4),
                new Point(w / 4, 3 * h / 4), new Point(w / 2, h / 2)));
        editor.requireView().findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 40 && ProcessConfig.INSTANCE.getSentryDetectionAreas().isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }

        List<List<Point>> areas = ProcessConfig.INSTANCE.getSentryDetectionAreas();
        assertEquals(4, areas.size());
        // saved in the order top-right, top-left, bottom-left, bottom-right: only the top-left one was drawn
        assertTrue(areas.get(0).isEmpty() && areas.get(2).isEmpty() && areas.get(3).isEmpty());
        Size camera = PanoramaRecordController.INSTANCE.getPreviewSize().getValue();
        assertTrue(areas.get(1).size() >= 3);
        for (Point point : areas.get(1)) {
            assertTrue(point.toString(), point.x > camera.getWidth() / 8 - 4 && point.x < camera.getWidth() * 3 / 8 + 4);
            assertTrue(point.toString(), point.y > camera.getHeight() / 8 - 4 && point.y < camera.getHeight() * 3 / 8 + 4);
        }
    }

    /** A detection area of 100 x 100 pixels on a screen of its own, its camera as large as the area. */
    private static DetectionAreaView area() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetectionAreaView area = new DetectionAreaView(activity);
        activity.setContentView(area, new ViewGroup.LayoutParams(100, 100));
        idle(100);
        area.setSizes(new Size(100, 100), new Size(100, 100));
        return area;
    }

    /** A finger put down on the area at the first point, moved through the others and lifted at the last. */
    private static void swipe(DetectionAreaView area, int... xy) {
        int[] at = new int[2];
        area.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, at[0] + xy[i], at[1] + xy[i + 1], 0);
            area.getRootView().dispatchTouchEvent(event);
            event.recycle();
            if (action == MotionEvent.ACTION_UP) idle(100);
        }
    }

    /** Whether the area shows something over the camera's preview at (x, y) or a pixel next to it. */
    private static boolean painted(DetectionAreaView area, int x, int y) {
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(shown));
        int alpha = 0;
        for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) alpha += Color.alpha(shown.getPixel(x + i, y + j));
        return alpha > 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPenStrokeShowsAsItsLineAndNotTheRegionItBends() {
        DetectionAreaView area = area();
        swipe(area, 10, 10, 50, 10, 90, 10, 90, 50, 90, 90, 90, 90);

        assertTrue(painted(area, 50, 10));
        assertTrue(painted(area, 90, 50));
        // inside the bend, between the stroke and the straight line from its start to its end
        assertFalse(painted(area, 70, 30));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEraserClearsTheStrokeSoThePreviewShowsAgainAsFarAsItTakesPointsFromTheArea() {
        DetectionAreaView area = area();
        swipe(area, 10, 50, 50, 50, 90, 50, 90, 50);
        area.setMode(2);
        swipe(area, 50, 20, 50, 50, 50, 50);

        assertTrue(painted(area, 12, 50));
        assertFalse(painted(area, 50, 50));
        // the eraser takes the points within 30 pixels of where it went
        assertFalse(painted(area, 72, 50));
        assertTrue(painted(area, 85, 50));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStrokeThatLeavesTheAreaAtOnceDrawsNoLineToTheLastStroke() {
        DetectionAreaView area = area();
        swipe(area, 10, 10, 40, 10, 40, 10);
        // put down near the right edge and moved out of the area
        swipe(area, 95, 90, 130, 90, 130, 90);

        assertTrue(painted(area, 25, 10));
        // halfway between the second stroke's start and the first one's end
        assertFalse(painted(area, 67, 50));
    }

    @Test
    public void aLegacyAreaFileThatIsMissingLoadsAsAnEmptyArea() {
        DetectionAreaView area = area();
        area.importPoints(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.resource"));
        idle(100);

        assertTrue(area.getBoundaryExtremes().isEmpty());
    }

    @Test
    public void aCustomCycleStorageOffersTheRoomLeftAndSavesTheChosenSize() {
        SentrySettingDialog settings = openSettings();
        RecordConfigSelectView storage = settings.requireView().findViewById(R.id.rcsv_cycle_storage);
        for (TextView option : all(storage, TextView.class, new ArrayList<>())) {
            if ("自定义".contentEquals(option.getText())) option.performClick();
        }
        idle(500);
        DialogFragment custom = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("SentryCycleStorageConfigDialog");
        SeekBar slider = custom.requireView().findViewById(R.id.seek_bar);
        // with no size saved yet, the slider starts at all the room there is
        assertTrue(slider.getMax() > 0);
        assertEquals(slider.getMax(), slider.getProgress());

        slider.setProgress(slider.getMax() / 2);
        custom.requireView().findViewById(R.id.btn_confirm).performClick();
        idle(500);
        ConfigHelper.Configuration saved = ConfigHelper.INSTANCE.loadConfig();
        assertEquals("自定义", saved.getCycleStorage());
        assertEquals(slider.getMax() / 2, saved.getCustomStorageInGB());
    }

    @Test
    public void anAreaWhoseLeftmostPointIsNotItsLowestKeepsAllItsCorners() {
        // the outline the area keeps of a drawing is its convex hull; here a point lies below the leftmost one
        List<Point> triangle = List.of(new Point(1, 2), new Point(3, 1), new Point(3, 3));

        List<Point> hull = GrahamScan.INSTANCE.convexHull(triangle, 100);

        assertEquals(new HashSet<>(triangle), new HashSet<>(hull));
    }
}
