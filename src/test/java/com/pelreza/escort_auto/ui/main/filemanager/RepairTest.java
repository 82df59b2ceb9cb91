/*
 * Builds a damaged recording byte by byte next to a healthy one, indexes it as invalid, then walks
 * the repair from the list: the damage dialog, the repair result preview and the save dialog. Byte
 * comparisons check that the repaired file, and then the saved one, hold exactly the
 * length-prefixed units written to frames. The index and disk checks show the saved recording
 * replacing the damaged one and the temporary repaired file being removed on going back.
 */
package com.pelreza.escort_auto.ui.main.filemanager;

import static com.pelreza.escort_auto.ui.main.filemanager.FileManagerScreen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.filemanager.repair.RepairResultPreviewFragment;
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import app.agent.MediaFileAgent;
import app.media.FileUtils;
import app.media.model.MediaEntity;

/**
 * Repairing a recording cut short before its index was written, against a healthy one of the same type. Robolectric's
 * MediaExtractor reads only the tracks registered with it, and its MediaMuxer writes the samples it is given one
 * after the other without MP4 boxes: the repaired file therefore holds the recovered frames as they were muxed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RepairTest {

    /**
     * Raw units that nal frames; the test only compares them byte for byte and never parses them.
     */
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x28};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    private static final byte[] IDR = {0x65, (byte) 0x88, 0x11, 0x22, 0x33};
    private static final byte[] P1 = {0x41, (byte) 0x9a, 0x44, 0x55};
    private static final byte[] P2 = {0x41, (byte) 0x9a, 0x66, 0x77};

    private final long start = System.currentTimeMillis() - DAY;

    @Before
    public void setUp() throws Exception {
        grant();
    }

    /**
     * Appends one unit as a 4-byte big-endian length (ByteBuffer's default order) followed by its
     * bytes: SPS, 4 bytes long, becomes 00 00 00 04 and then its 4 bytes.
     */
    private static void nal(ByteArrayOutputStream out, byte[] unit) {
        out.writeBytes(ByteBuffer.allocate(4).putInt(unit.length).array());
        out.writeBytes(unit);
    }

    @Test
    public void aCutShortRecordingIsRebuiltFromItsFramesPreviewedAndSavedInPlaceOfTheDamagedOne() throws Exception {
        MediaEntity healthy = record(1, start, false);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Registering a track for the healthy path alone means the extractor reports a format, AVC
        // 1920x1080 at 25 fps, only for that file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(healthy.getPath()), format, new byte[0]);

        // The recorder's segment as power loss leaves it: ftyp, then an mdat whose size was never written, holding
        // the parameter sets and key frame, two frames, and the start of a third.
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        nal(frames, SPS);
        nal(frames, PPS);
        nal(frames, IDR);
        nal(frames, P1);
        nal(frames, P2);
        ByteArrayOutputStream damagedBytes = new ByteArrayOutputStream();
        damagedBytes.writeBytes(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        damagedBytes.writeBytes(new byte[] {0, 0, 0, 0, 'm', 'd', 'a', 't'});
        damagedBytes.writeBytes(frames.toByteArray());
        // A length of 40 with just 2 bytes after it is the cut-off unit; the repaired file must
        // end before it, as its comparison with frames shows.
        damagedBytes.writeBytes(new byte[] {0, 0, 0, 40, 0x41, (byte) 0x9a});
        String dir = folderOf(1).getAbsolutePath();
        String damagedPath = MediaFileAgent.INSTANCE.buildMediaFilePath(dir, 1, start + 60_000, start + 120_000);
        Files.write(new File(damagedPath).toPath(), damagedBytes.toByteArray());
        MediaEntity damaged = offMain(() -> {
            MediaEntity media = MediaFileAgent.INSTANCE.createMediaEntity(damagedPath, 1, false);
            MediaFileAgent.INSTANCE.persistMedia(media, null);
            return media;
        });
        // The damaged file must be indexed as invalid; tapping its row below is what brings up
        // DamageVideoDialog.
        assertFalse(damaged.isValid());
        // The repair writes into the repair folder under the damaged name with _fixed before .mp4;
        // the media player is told this file lasts 120 ms with no preparation delay, so the result
        // preview can play it.
        File repaired = new File(FileUtils.INSTANCE.getMp4RepairDir(), new File(damagedPath).getName().replace(".mp4", "_fixed.mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(repaired.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(120, 0));
        // The saved name starts 1 ms after the damaged one's and ends at the same time, so it is a
        // different path; it is made playable in advance, since the file manager opens it right
        // after saving.
        String savedPath = MediaFileAgent.INSTANCE.buildMediaFilePath(dir, 1, start + 60_001, start + 120_000);
        playable(savedPath);

        FileManagerScreen screen = open();
        RecyclerView grid = grid(screen.tab(0), R.id.rv_data);
        screen.waitFor(() -> items(grid) == 2);
        // Rows are newest first, so row 0 is the damaged recording.
        item(grid, 0).performClick();
        idle(300);
        DialogFragment confirm = (DialogFragment) screen.main.getSupportFragmentManager().findFragmentByTag("DamageVideoDialog");
        confirm.requireView().findViewById(R.id.btn_confirm).performClick();

        screen.waitFor(() -> screen.home() instanceof RepairResultPreviewFragment);
        assertArrayEquals(frames.toByteArray(), Files.readAllBytes(repaired.toPath()));

        Fragment preview = screen.home();
        idle(500);
        // No toast has been shown while the repair ran and its preview loaded.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Toolbar toolbar = preview.requireView().findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the save item exists and handled the
        // action.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_save, 0));
        idle(300);
        // The save confirmation lives in the preview's child fragment manager, while the damage
        // dialog was on the activity's.
        DialogFragment save = (DialogFragment) preview.getChildFragmentManager().findFragmentByTag("RepairingVideoDialog");
        save.requireView().findViewById(R.id.btn_confirm).performClick();

        // Saved, the file manager shows the repaired recording in place of the damaged one and opens it.
        screen.waitFor(() -> screen.home() instanceof PreviewLauncherFragment);
        assertArrayEquals(frames.toByteArray(), Files.readAllBytes(new File(savedPath).toPath()));
        assertTrue(indexed(savedPath).isValid());
        assertFalse(new File(damagedPath).exists());
        assertNull(indexed(damagedPath));
        screen.main.getOnBackPressedDispatcher().onBackPressed();
        screen.waitFor(() -> screen.home() instanceof FileManagerHomeFragment);
        // The temporary _fixed file is checked only after going back to the file manager.
        assertFalse(repaired.exists());
    }
}
