package app.loop.storage;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragmentTest.openLaboratory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.camera3.CameraConfigLiveData;
import app.config.AppConfig;
import app.media.model.MediaEntity;
import app.agent.MediaFileAgent;
import device2.SdCardInfo;
import vehicle.settings.ProcessConfig;

/** The storage settings the laboratory's storage row opens, and the dialogs under it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageSettingsDialogTest {

    private static final long GB = 1L << 30;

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
        assertNotNull(tag, dialog);
        return dialog;
    }

    static void click(DialogFragment dialog, int id) {
        dialog.requireDialog().findViewById(id).performClick();
        idle(500);
    }

    /** Runs the main looper while the view model's background work goes on. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        idle(500);
    }

    /** A loop recording of the front camera (type 1), recorded that many minutes ago, 1 GB by its record. */
    static File recording(String name, int minutesAgo, boolean locked) throws IOException {
        File file = new File(SdCardInfo.Companion.getDefault().getVideoDir(), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        MediaEntity media = new MediaEntity(file.getAbsolutePath(), 1);
        media.setFileSize(GB);
        media.setStartTime(System.currentTimeMillis() - minutesAgo * 60_000L);
        media.setLockFlag(locked ? 1 : 0);
        MediaFileAgent.INSTANCE.persistMedia(media, null);
        return file;
    }

    @Test
    public void aLoopLimitBelowTheRecordingsFreesTheOldestUnlockedOnes() throws Exception {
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
        click(limit, R.id.alertTypeTagText);
        click(child(limit, "DeviceStorageLoopConfirmDialog"), R.id.btn_confirm);
        await(() -> !limit.isAdded());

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
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        idle(500);
        assertEquals(SdCardInfo.Companion.getDefault().getPath(), ProcessConfig.INSTANCE.getSelectedStorageObject().getPath());

        click(storage, R.id.tv_selected_storage_reserved);
        DialogFragment reserve = child(storage, "DeviceReservedStorageDialog");
        ((Slider) reserve.requireDialog().findViewById(R.id.slider)).setValue(6f);
        click(reserve, R.id.btn_confirm);
        assertEquals(6 * GB, ProcessConfig.INSTANCE.getReservedStorageSize());
    }
}
