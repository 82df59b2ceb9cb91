/*
 * Checks SentryStorageHelper on the app's real video folder. setUp binds the test application,
 * zeroes the reserved size and empties the folder. clip() writes zero-filled files named as stored
 * clips are, and names() reads the folder back sorted. One test checks which clips survive when a
 * new path is asked for under the limit; the other checks that an inserted recording ends up under
 * its final name with a thumbnail.
 */
package sentry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.agent.MediaFileAgent;
import app.media.model.EventList;
import app.storage.ProcessContext;
import app.storage.StoragePaths;
import sentry.SentryConfig;
import vehicle.settings.ProcessConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Sentry clips are kept under the configured limit, the oldest going first. */
@RunWith(RobolectricTestRunner.class)
public class SentryStorageHelperTest {

    private File dir;

    @Before
    public void setUp() {
        ProcessContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        ProcessConfig.INSTANCE.setReservedStorageSize(0);
        dir = new File(StoragePaths.INSTANCE.getVideoDir());
        // the app's folders outlive a test in the JVM: no clip of an earlier one
        for (File file : dir.listFiles()) file.delete();
    }

    /** A clip as the recorder names it (start, stop, event classes), of the given size. */
    private File clip(long start, int size) throws Exception {
        // All clips share 6, st1 and a 30 000 ms span, so their names differ only in the start
        // time.
        File file = new File(MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getPath(), 6, start, start + 30_000, "st1"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private List<String> names() {
        String[] names = dir.list();
        // File.list gives no fixed order, so the names are sorted before they are compared with an
        // expected list.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void aNewClipPathFreesTheOldestClipsWhenTheLimitIsReached() throws Exception {
        // Written out of start order: the first file written is not the oldest clip, so picking by
        // write order could not pass the assertion below.
        File middle = clip(1_700_000_200_000L, 1000);
        File oldest = clip(1_700_000_100_000L, 1000);
        File newest = clip(1_700_000_300_000L, 1000);
        // three clips and room for two more of the largest must stay under the limit
        SentryConfig.INSTANCE.setStorageLimit(4500);

        // With 4500 bytes, keeping all three clips plus room for two more needs 3000 + 2000 =
        // 5000, too much; without the oldest it is 2000 + 2000 = 4000, so exactly one clip goes.
        String path = SentryStorageHelper.INSTANCE.createFilePath(false, EventList.Companion.fromTypes(2));

        assertEquals(Arrays.asList(middle.getName(), newest.getName()), names());
        // The returned path is only a name: the folder listing above shows that no file was
        // written under it.
        assertTrue(path.startsWith(dir.getPath() + "/sentry_pano_") && path.endsWith("_st2.mp4"));
    }

    @Test
    public void anInsertedClipGetsItsThumbnailFromItsFinalName() throws Exception {
        long start = 1_700_000_400_000L;
        // named as createFilePath names a clip while it records: no stop time yet
        File recording = new File(MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getPath(), 6, start, null, "st1"));
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1000]);
        }
        // The frame below is registered only under this final name, so a thumbnail can appear only
        // if insertFile reads the clip after it is renamed.
        String stored = MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getPath(), 6, start, start + 30_000, "st1");
        ShadowMediaMetadataRetriever.addFrame(stored, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        File thumbnail = new File(SentryStorageHelper.INSTANCE.getThumbnailDir(), MediaFileAgent.INSTANCE.buildThumbnailName(stored));
        // A thumbnail left by an earlier test would make the length check pass on its own.
        thumbnail.delete();

        SentryStorageHelper.INSTANCE.insertFile(start, start + 30_000, recording.getPath());

        assertEquals(Arrays.asList(new File(stored).getName()), names());
        assertTrue(thumbnail.length() > 0);
    }
}
