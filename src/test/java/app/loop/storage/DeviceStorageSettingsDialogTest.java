/*
 * Drives the laboratory's storage settings dialog inside a Robolectric MainActivity and checks its
 * effects on files, the media database and the stored settings. Static helpers open the dialog,
 * find its child dialogs by tag, click their views and idle the main looper, while await polls
 * during background work. Recordings are seeded as empty files plus MediaEntity rows, and tearDown
 * clears every table afterwards. The SD-card test also registers storage volumes and runs an ADB
 * daemon for the format, restoring the recording storage in its finally block.
 */
package app.loop.storage;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragmentTest.openLaboratory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.camera3.CameraConfigLiveData;
import app.config.AppConfig;
import app.media.model.MediaEntity;
import adbd.AdbDaemon;
import data.escort.AppDatabaseHolder;
import app.agent.MediaFileAgent;
import device2.SdCardInfo;
import vehicle.settings.ProcessConfig;

/** The storage settings the laboratory's storage row opens, and the dialogs under it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageSettingsDialogTest {

    /**
     * 1073741824 bytes; recordings record this size and the limits below are compared in multiples
     * of it.
     */
    private static final long GB = 1L << 30;

    /** The database outlives the test in this process: the recordings made here go. */
    @After
    public void tearDown() throws Exception {
        // The clear runs on a separate thread and get() blocks until it ends, rethrowing any
        // failure into the test.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables()).get();
    }

    /**
     * Clicks the storage row of the shown laboratory fragment and returns the dialog it added as a
     * child under the tag DeviceStorageSettingsDialog, failing the test if none appeared.
     */
    static DeviceStorageSettingsDialog openStorage(MainActivity main) {
        Fragment lab = com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown(main);
        lab.requireView().findViewById(R.id.tv_storage).performClick();
        idle(500);
        DeviceStorageSettingsDialog dialog = (DeviceStorageSettingsDialog) lab.getChildFragmentManager().findFragmentByTag("DeviceStorageSettingsDialog");
        assertNotNull(dialog);
        return dialog;
    }

    static DialogFragment child(Fragment parent, String tag) {
        DialogFragment dialog = (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
        // The tag is the assertion message, so a failure names the missing dialog.
        assertNotNull(tag, dialog);
        return dialog;
    }

    static void click(DialogFragment dialog, int id) {
        dialog.requireDialog().findViewById(id).performClick();
        // Half a second of looper time lets the click's fragment transactions settle before the
        // caller looks for the dialogs they add.
        idle(500);
    }

    /** Runs the main looper while the view model's background work goes on. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms looper time and a 50 ms sleep, about 10 s; it returns
        // without failing if the condition never holds, leaving the caller's assertions to report
        // it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        // A last half second runs whatever the finished work posted back to the main thread.
        idle(500);
    }

    /** A loop recording of the front camera (type 1), recorded that many minutes ago, 1 GB by its record. */
    static File recording(String name, int minutesAgo, boolean locked) throws IOException {
        // Only an empty file is created; the 1 GB exists in the entity alone, not on disk.
        File file = new File(SdCardInfo.Companion.getDefault().getVideoDir(), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        MediaEntity media = new MediaEntity(file.getAbsolutePath(), 1);
        media.setFileSize(GB);
        // Minutes become milliseconds: 40 minutes ago is now minus 2400000 ms, so a larger
        // minutesAgo is an older recording.
        media.setStartTime(System.currentTimeMillis() - minutesAgo * 60_000L);
        media.setLockFlag(locked ? 1 : 0);
        MediaFileAgent.INSTANCE.persistMedia(media, null);
        return file;
    }

    @Test
    public void aLoopLimitBelowTheRecordingsFreesTheOldestUnlockedOnes() throws Exception {
        // Four 1 GB records, 4 GB in all: a is the oldest but locked, d the newest.
        File lockedOldest = recording("a.mp4", 40, true);
        File older = recording("b.mp4", 30, false);
        File old = recording("c.mp4", 20, false);
        File newest = recording("d.mp4", 10, false);
        MainActivity main = openLaboratory();
        DeviceStorageSettingsDialog storage = openStorage(main);

        click(storage, R.id.tv_cycle_storage_normal_value);
        // Normal and sentry recordings share the internal storage: one dialog sets both limits.
        DialogFragment limit = child(storage, "LoopSameStorageSettingsDialog");
        ((Slider) limit.requireDialog().findViewById(R.id.startSeekBar)).setValue(3f);
        // Confirms the slider's 3, stored as 3 GB per the last assertion, which opens a confirm
        // dialog as the limit dialog's child.
        click(limit, R.id.alertTypeTagText);
        click(child(limit, "DeviceStorageLoopConfirmDialog"), R.id.btn_confirm);
        // The limit dialog leaving its fragment manager marks the end of the background deletion.
        await(() -> !limit.isAdded());

        // With four 1 GB records and a 3 GB limit, b and c, the oldest unlocked, are deleted; the
        // locked a and the newest d stay.
        assertFalse(older.exists());
        assertFalse(old.exists());
        assertTrue(lockedOldest.exists());
        assertTrue(newest.exists());
        assertEquals(3 * GB, CameraConfigLiveData.INSTANCE.getValue().getMaxStorageSize().getSize());
    }

    @Test
    public void theStoragePathAndTheSentryReserveApply() {
        MainActivity main = openLaboratory();
        DeviceStorageSettingsDialog storage = openStorage(main);

        click(storage, R.id.tv_selected_storage_sentry_path);
        DialogFragment paths = child(storage, "LaboratorySelectStoragePathDialog");
        android.view.ViewGroup rows = paths.requireDialog().findViewById(R.id.statusLayout);
        // No storage volumes are registered in this test, so the list has a single row, the
        // default storage.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        idle(500);
        assertEquals(SdCardInfo.Companion.getDefault().getPath(), ProcessConfig.INSTANCE.getSelectedStorageObject().getPath());

        click(storage, R.id.tv_selected_storage_reserved);
        DialogFragment reserve = child(storage, "DeviceReservedStorageDialog");
        ((Slider) reserve.requireDialog().findViewById(R.id.slider)).setValue(6f);
        click(reserve, R.id.btn_confirm);
        // The slider's 6 is stored as 6 GB, 6442450944 bytes.
        assertEquals(6 * GB, ProcessConfig.INSTANCE.getReservedStorageSize());
    }

    @Test
    public void clearingAllDataOfTheSdCardFormatsItOverTheCarsAdb() throws Exception {
        // The car has its internal storage and an SD card.
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // The default storage's directory is registered below as the primary, emulated internal
        // volume.
        File internal = new File(SdCardInfo.Companion.getDefault().getPath());
        // The card is mounted at sdcard1: a shell can empty it but not remove the mount point (here a link to it).
        File medium = new File(internal.getParentFile(), "sdcard1-medium");
        assertTrue(medium.mkdirs());
        File card = new File(internal.getParentFile(), "sdcard1");
        // sdcard1 becomes a symbolic link to the real folder, and the card volume is registered at
        // the link's path.
        java.nio.file.Files.createSymbolicLink(card.toPath(), medium.toPath());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", internal, "Internal", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        // No helper process serves files (an earlier test's may linger in this process): formatting goes over ADB.
        app.backlight.ProcessFileManager.INSTANCE.stop();
        // The try-with-resources closes the daemon when the test ends; the finally below also
        // drops the app's ADB connection and puts recording back on the internal storage.
        try (AdbDaemon adbd = AdbDaemon.start()) {
            MainActivity main = openLaboratory();
            DeviceStorageSettingsDialog settings = openStorage(main);

            click(settings, R.id.tv_selected_storage_normal_path);
            DialogFragment paths = child(settings, "LaboratorySelectStoragePathDialog");
            ((android.view.ViewGroup) paths.requireDialog().findViewById(R.id.statusLayout)).getChildAt(1).performClick();
            android.widget.TextView path = settings.requireDialog().findViewById(R.id.tv_selected_storage_normal_path);
            // Row 1 is the card, after the internal volume; the test waits until the normal path
            // label starts with the card's label.
            await(() -> path.getText().toString().startsWith("SD卡"));
            assertEquals(card.getAbsolutePath(), AppConfig.INSTANCE.getSdCardInfo().getPath());

            // A recording and its database row on the card, both of which the format must remove.
            File recording = new File(card, "escort/video/a.mp4");
            recording.getParentFile().mkdirs();
            assertTrue(recording.createNewFile());
            MediaEntity media = new MediaEntity(recording.getAbsolutePath(), 1);
            media.setStartTime(System.currentTimeMillis());
            MediaFileAgent.INSTANCE.persistMedia(media, null);

            click(settings, R.id.btn_reset_sdcard_normal);
            // The confirm dialog is found in the activity's fragment manager, not among the
            // settings dialog's children.
            DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CommonAlertDialog");
            click(confirm, R.id.btn_confirm);
            await(() -> main.getString(R.string.str_laboratory_sd_card_formatting_success).equals(ShadowToast.getTextOfLatestToast()));

            // The latest toast is the assertion message, so a failed format shows what it
            // reported.
            assertFalse(ShadowToast.getTextOfLatestToast(), recording.exists());
            // The video folder must exist on the card after the format, and the database must hold
            // no media under the card's path.
            assertTrue(new File(card, "escort/video").isDirectory());
            assertNull(MediaFileAgent.INSTANCE.findLatestMedia(card.getAbsolutePath()));
        } finally {
            app.adb.AdbHelper.INSTANCE.disconnect();
            // The settings outlive the test in this process: recording goes back to the internal storage.
            AppConfig.INSTANCE.setSdCardInfo(SdCardInfo.Companion.getDefault());
        }
    }
}
