/*
 * Checks that the video snapshot dialog's local-save button turns a JPEG frame in the work
 * directory into a photo named video_capture_… in the photo directory, with a database row for it.
 * The test writes a 64x36 bitmap as the frame and shows the dialog through its companion. It runs
 * the main looper so the fragment appears, clicks the button, and pumps the looper until the
 * listener's onConfirm sets a flag. Database reads and the final table wipe run on a separate
 * single-thread executor, off the test thread that Robolectric treats as the main thread.
 */
package app.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.media.FileUtils;
import app.media.model.MediaEntity;
import com.pelreza.escort_auto.R;
import data.escort.AppDatabaseHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Saving a frame taken from a playing video (the video preview's snapshot). */
@RunWith(RobolectricTestRunner.class)
public class VideoSnapshotDialogTest {

    @Test
    public void savingTheSnapshotPutsItInThePhotosAsAnIndexedImage() throws Exception {
        // The dialog lays itself out by the display's rotation, which an activity has on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File frame = new File(FileUtils.INSTANCE.getWorkDir(), "video_snapshot_1.jpg");
        assertTrue(FileUtils.INSTANCE.saveBitmap(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888), frame.getPath(), 90, true));
        // A one-element array, so the anonymous listener can set the flag; inner classes may only
        // capture effectively final locals.
        boolean[] confirmed = {false};
        VideoSnapshotDialog.Companion.show(activity.getSupportFragmentManager(), frame.getPath(), new VideoSnapshotDialog.Listener() {
            public void onConfirm() {
                confirmed[0] = true;
            }

            public void onCancel() {
            }
        });
        // Runs the pending fragment transaction from show(), so the tag lookup below finds the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        VideoSnapshotDialog dialog = (VideoSnapshotDialog) activity.getSupportFragmentManager().findFragmentByTag("VideoSnapshotDialog");
        assertNotNull(dialog);

        dialog.requireView().findViewById(R.id.btn_local_save).performClick();
        // Waits at most 100 rounds of 50 ms looper time plus 20 ms real sleep, about 7 s in all.
        // Background work gets real time to run, and anything it posts back gets looper time to be
        // delivered.
        for (int i = 0; i < 100 && !confirmed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertTrue(confirmed[0]);
        // Only names starting with video_capture_ count, so the source frame and any other photos
        // are ignored; exactly one such file is expected.
        File[] saved = new File(FileUtils.INSTANCE.getPhotoDir()).listFiles((dir, name) -> name.startsWith("video_capture_"));
        assertEquals(1, saved.length);
        ExecutorService db = Executors.newSingleThreadExecutor();
        // Lists the rows of media type 2 and requires one whose path is exactly the saved file's
        // path.
        List<MediaEntity> photos = db.submit(() -> AppDatabaseHolder.INSTANCE.getSessionDao().listByMediaType(2)).get();
        assertTrue(photos.stream().anyMatch(photo -> photo.getPath().equals(saved[0].getPath())));
        // Empties every table, so the row indexed here does not carry over into other tests that
        // share the database holder.
        db.submit(() -> AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables()).get();
    }
}
