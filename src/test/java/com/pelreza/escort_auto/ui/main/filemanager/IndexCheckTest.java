/*
 * Checks that MediaCheckWorker keeps the media index in step with the files in a recording folder.
 * A file deleted outside the app loses its index entry. A correctly named file without an entry
 * gains one, and an oversized file is deleted. Each test seeds files, runs the worker through
 * check and only then asserts on indexed and the list.
 */
package com.pelreza.escort_auto.ui.main.filemanager;

import static com.pelreza.escort_auto.ui.main.filemanager.FileManagerScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelreza.escort_auto.worker.MediaCheckWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import app.agent.MediaFileAgent;
import app.media.model.MediaEntity;

/** The media check that the record service schedules keeps the index true to the storage folder. */
@RunWith(RobolectricTestRunner.class)
public class IndexCheckTest {

    /**
     * A day before the test starts; file names and start times are built from it.
     */
    private final long start = System.currentTimeMillis() - DAY;

    @Before
    public void setUp() throws Exception {
        grant();
    }

    /**
     * Schedules the check, then idles the main looper up to 200 times 50 ms (10 s of looper time)
     * until done holds; it returns quietly on timeout, so callers assert the outcome themselves.
     */
    private static void check(java.util.function.BooleanSupplier done) throws Exception {
        MediaCheckWorker.Companion.schedule(RuntimeEnvironment.getApplication(), 0);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(50);
    }

    /**
     * Wraps indexed, whose exception is checked, for use in a BooleanSupplier.
     */
    private static boolean isIndexed(String path) {
        try {
            return indexed(path) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aRecordingRemovedOutsideTheAppLeavesTheListAfterTheCheck() throws Exception {
        MediaEntity kept = record(1, start, false);
        MediaEntity removed = record(1, start + 60_000, false);
        FileManagerScreen screen = open();
        RecyclerView grid = grid(screen.tab(0), R.id.rv_data);
        screen.waitFor(() -> items(grid) == 2);

        // Deleting the file directly leaves its index entry for the check to find.
        assertTrue(new File(removed.getPath()).delete());
        check(() -> !isIndexed(removed.getPath()));
        assertNull(indexed(removed.getPath()));
        assertNotNull(indexed(kept.getPath()));

        // The user pulls the list down to refresh it.
        ((SmartRefreshLayout) screen.tab(0).requireView().findViewById(R.id.refresh_layout)).autoRefresh();
        screen.waitFor(() -> items(grid) == 1);
    }

    @Test
    public void theCheckIndexesARecordingFoundInTheFolderAndRemovesOneOverThreeGigabytes() throws Exception {
        File dir = folderOf(1);
        // found uses the agent's own naming, so the check can read its start time back from the
        // name, as the assertion on getStartTime shows.
        String found = MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getAbsolutePath(), 1, start, start + 60_000);
        try (RandomAccessFile file = new RandomAccessFile(found, "rw")) {
            file.setLength(4096);
        }
        playable(found);
        String huge = MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getAbsolutePath(), 1, start + 60_000, start + 120_000);
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // 3 GiB plus one byte is 3,221,225,473 bytes, just past the limit the test name gives;
            // setLength sizes the file without writing its contents.
            file.setLength(3L * 1024 * 1024 * 1024 + 1);
        }
        // A name not built by buildMediaFilePath: the check must leave it on disk and out of the
        // index.
        String unknown = new File(dir, "clip_" + start + ".mp4").getAbsolutePath();
        try (RandomAccessFile file = new RandomAccessFile(unknown, "rw")) {
            file.setLength(4096);
        }

        check(() -> isIndexed(found));
        assertEquals(start, indexed(found).getStartTime());
        assertFalse(new File(huge).exists());
        assertFalse(isIndexed(huge));
        assertTrue(new File(unknown).exists());
        assertFalse(isIndexed(unknown));
    }
}
