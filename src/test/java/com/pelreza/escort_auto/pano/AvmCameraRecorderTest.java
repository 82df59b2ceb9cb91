/*
 * Runs the AVM recorder against CarHost's camera, GPU and encoder shadows. Every listener callback
 * is stored as a short string in a list that is safe to write from the recorder's threads while
 * the test polls it. A recording opens the camera, starts a segment in a file under the app's avm
 * folder, waits for the file to grow, stops, and then checks the events. openCamera must come
 * before startRecord: the second test shows a segment is refused otherwise. tearDown releases the
 * recorder and drains the main looper.
 */
package com.pelreza.escort_auto.pano;

import static com.pelreza.escort_auto.pano.PanoDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.camera.AvmCameraRecorder;
import com.pelreza.escort_auto.CarHost;
import com.pelreza.media.model.AVMCameraLensFacing;
import com.pelreza.media.model.VideoRecordConfig;
import error.ApiException;
import error.RecorderException;
import listener.RecordListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The helper process's AVM recorder on the car's AVM camera (the stand-in head unit's panorama camera, opened
 * through the BYD camera helpers) and its GPU and encoder (CarHost): the camera's frames become panorama segments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CarHost.Codec.class, CarHost.Egl.class, CarHost.EglExt.class})
public class AvmCameraRecorderTest {

    // CopyOnWriteArrayList lets listener threads add events while await's conditions read the
    // list.
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AvmCameraRecorder recorder = new AvmCameraRecorder();
    private File segments;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // CarHost is installed in every test before the recorder is used.
        CarHost.install(app);
        segments = new File(app.getFilesDir(), "avm");
        segments.mkdirs();
        recorder.setListener(new RecordListener() {
            @Override
            public void onCameraOpen(int width, int height) {
                // Events are plain strings, so tests match them by equality or prefix, for example
                // "open 1280x720" or "stop " plus the path.
                events.add("open " + width + "x" + height);
            }

            @Override
            public void onCameraClose() {
                events.add("close");
            }

            @Override
            public void onCameraError(ApiException error) {
                events.add("camera error " + error.getMessage());
            }

            @Override
            public void onRecordStart(long startTime) {
                events.add("start " + startTime);
            }

            @Override
            public void onRecordStop(long startTime, long endTime, String path) {
                events.add("stop " + path);
            }

            @Override
            public void onRecordError(RecorderException error) {
                events.add("record error " + error.getMessage());
            }
        });
    }

    @After
    public void tearDown() {
        recorder.release();
        // Idling after release runs any callbacks that release posted to the main looper before
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The whole AVM picture at 10 frames a second, as the panorama services configure it. */
    private static VideoRecordConfig panorama() {
        return new VideoRecordConfig(AVMCameraLensFacing.Companion.getALL(), 1920, 0, 0, 10, 2_000_000, false);
    }

    @Test
    public void theAvmCamerasFramesAreRecordedIntoASegment() throws Exception {
        assertTrue(recorder.openCamera(panorama()));
        // The stand-in camera's frames are 1280x720; the first one reports the camera open.
        assertTrue(await(() -> events.contains("open 1280x720")));

        long start = System.currentTimeMillis();
        String path = new File(segments, "bydpano_" + start + ".mp4").getPath();
        assertTrue(recorder.startRecord(start, path));
        assertTrue(await(() -> events.stream().anyMatch(e -> e.startsWith("start "))));
        // The wait ends only when the file holds more bytes than ten copies of
        // CarHost.TEST_PATTERN, which shows data keeps reaching it after the start.
        assertTrue(await(() -> new File(path).length() > CarHost.TEST_PATTERN.length * 10));

        recorder.stopRecord();
        assertTrue(await(() -> events.contains("stop " + path)));
        // No event of any kind may contain "error"; the whole list is the failure message.
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.contains("error")));
    }

    @Test
    public void aSegmentAskedForBeforeTheCameraOpensIsRefused() {
        String path = new File(segments, "bydpano_2.mp4").getPath();
        assertFalse(recorder.startRecord(System.currentTimeMillis(), path));
        // Exactly one event, the record error ending "camera is not prepared", and no open, start
        // or file.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("record error") && events.get(0).endsWith("camera is not prepared"));
        assertFalse(new File(path).exists());
    }
}
