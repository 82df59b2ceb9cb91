/*
 * Builds SentryMotionDetector and SentryClassifier on small 320x176 NV12 frames made by frame and
 * paint, with only the left half watched. The tests check which square movements give an event and
 * which class the model names. Frames go in through submitFrame with 250 ms timestamps, and the
 * detector's helper looper is idled after each frame so processing keeps pace with the feed.
 * installModel copies the stub model files into the app's model folder, which the classifier tests
 * need and the other test classes also call.
 */
package sentry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Size;

import app.media2.VideoFrame;
import app.storage.StoragePaths;
import com.pelreza.lib_video_processor.DiffPoint;
import com.pelreza.lib_video_processor.DiffRect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import vision.sentry.ClassificationRect;

/** Motion in the detection areas and classification of what moves, on NV12 frames as the frame observer gives them. */
@RunWith(RobolectricTestRunner.class)
public class SentryMotionDetectorTest {

    static final int W = 320;
    static final int H = 176;
    /** The left half of the frame. */
    static final DiffPoint[][] LEFT_HALF = {{new DiffPoint(0, 0), new DiffPoint(160, 0), new DiffPoint(160, H), new DiffPoint(0, H)}};

    private SentryMotionDetector detector;

    @After
    public void tearDown() {
        if (detector != null) detector.release();
    }

    /** A dark grey frame. */
    static byte[] frame() {
        byte[] nv12 = new byte[W * H * 3 / 2];
        // Fills the Y plane with luma 40 and the U,V pairs with 128, the neutral chroma, giving a
        // uniform dark grey.
        Arrays.fill(nv12, 0, W * H, (byte) 40);
        Arrays.fill(nv12, W * H, nv12.length, (byte) 128);
        return nv12;
    }

    /** Paints a square of the given colour (R, G, B) at (x, y). */
    static byte[] paint(byte[] nv12, int x, int y, int size, int r, int g, int b) {
        // Uses the integer BT.601 conversion to studio-range YUV. For red (220, 40, 40), Y =
        // (20808 >> 8) + 16 = 97, U = (-6712 >> 8) + 128 = 101 and V = (20288 >> 8) + 128 = 207,
        // since shifting a negative sum rounds toward minus infinity.
        int yy = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
        int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
        int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
        for (int row = y; row < y + size; row++) {
            for (int col = x; col < x + size; col++) {
                nv12[row * W + col] = (byte) yy;
                // Each 2x2 block of pixels shares one U,V pair, so row 61, column 11 writes U at
                // W*H + 30*W + 10.
                nv12[W * H + (row / 2) * W + (col / 2) * 2] = (byte) u;
                nv12[W * H + (row / 2) * W + (col / 2) * 2 + 1] = (byte) v;
            }
        }
        return nv12;
    }

    public static void installModel() throws Exception {
        File dir = new File(StoragePaths.INSTANCE.getModelDir());
        dir.mkdirs();
        // The source folder is resolved against the test's working folder, and files already in
        // the model folder are replaced.
        for (File file : new File("stubs/model").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Feeds a red square at these x positions every 250 ms, letting the detector's thread finish each frame. */
    private void feedSquareAt(int... xs) {
        for (int i = 0; i < xs.length; i++) {
            // Paints a 40-pixel red square at row 60, with timestamps 1000, 1250, 1500 and so on.
            detector.submitFrame(paint(frame(), xs[i], 60, 40, 220, 40, 40), 1000 + 250L * i);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("thread.sentry.motion.detector.helper")) shadowOf(looper).idle();
            }
        }
    }

    /** Eight frames of a square moving right from x0. */
    private void feedMovingSquare(int x0) {
        // The last position is x0 + 84. From 10 the square ends at 134, inside the 160-wide area,
        // and from 180 it never enters.
        feedSquareAt(x0, x0 + 12, x0 + 24, x0 + 36, x0 + 48, x0 + 60, x0 + 72, x0 + 84);
    }

    @Test
    public void aSquareMovingInsideTheAreaIsAnEventTaggedAsThePersonClass() throws Exception {
        installModel();
        detector = new SentryMotionDetector(new Size(W, H), LEFT_HALF);
        feedMovingSquare(10);

        VideoFrame event = detector.getLastResult();
        assertNotNull(event);
        assertEquals("st1", event.getDetectedClasses().toStorageString());
        // Every motion rectangle ends at x 160 or less, so nothing outside the area is reported.
        for (DiffRect rect : event.getDiffRects()) assertTrue(rect.x + rect.width <= 160);
    }

    @Test
    public void aSquareMovingOutsideTheAreasIsNoEvent() {
        detector = new SentryMotionDetector(new Size(W, H), LEFT_HALF);
        feedMovingSquare(180);
        assertNull(detector.getLastResult());
    }

    @Test
    public void aMovementSeenInFewerThanFourOfFiveFramesIsNoEvent() {
        detector = new SentryMotionDetector(new Size(W, H), LEFT_HALF);
        // The square moves over the first four frames, then stands still at 46 for the last four.
        feedSquareAt(10, 22, 34, 46, 46, 46, 46, 46);
        assertNull(detector.getLastResult());
    }

    @Test
    public void theClassifierNamesTheClassOfEachMovingRegion() throws Exception {
        installModel();
        SentryClassifier classifier = new SentryClassifier(W, H);
        assertTrue(classifier.getInitialized());
        // Paints three squares: red 64 px at (20, 40), blue (40, 60, 220) 64 px at (200, 40) and
        // orange (223, 134, 51) 48 px at (110, 112). Each rectangle below matches one of them.
        byte[] nv12 = paint(paint(paint(frame(), 20, 40, 64, 220, 40, 40), 200, 40, 64, 40, 60, 220), 110, 112, 48, 223, 134, 51);
        VideoFrame frame = new VideoFrame(0, W, H, nv12,
                List.of(new DiffRect(20, 40, 64, 64), new DiffRect(200, 40, 64, 64), new DiffRect(110, 112, 48, 48)));

        // Results come back in rectangle order, one entry for each rectangle.
        List<ClassificationRect> result = classifier.classify(frame);
        assertEquals(3, result.size());
        assertEquals("person", result.get(0).getResults().get(0).getName());
        assertEquals("car", result.get(1).getResults().get(0).getName());
        // orange lies halfway between the person's red and the motorcycle's yellow: neither passes the threshold
        assertTrue(result.get(2).getResults().isEmpty());
    }
}
