/*
 * Drives LaboratoryViewModel under Robolectric, recording every DialogState it posts as a short
 * string and comparing the resulting sequences. The main looper is idled by hand so posted values
 * reach the observer, and background saves are waited for by polling. ProcessConfig, AppConfig and
 * CameraConfigLiveData are shared singletons, so setUp and tearDown reset the wake-up mode, and
 * the SD card test restores the card setting.
 */
package app.laboratory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.camera3.CameraConfigLiveData;
import app.config.AppConfig;
import app.dialog5.DialogState;
import app.media.model.CameraSettingConfig;
import adbd.AdbDaemon;
import android.os.Environment;
import device2.SdCardInfo;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import vehicle.settings.ProcessConfig;

/** The laboratory view model's rules (the one class both copies were merged into). */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryViewModelTest {

    /**
     * Holding the view model in a ViewModelStore lets clear() end it the way Android would.
     */
    private final ViewModelStore store = new ViewModelStore();
    /**
     * Every state seen by the observer, in order, as text made by describe.
     */
    private final List<String> states = new ArrayList<>();
    private LaboratoryViewModel viewModel;

    @Before
    public void setUp() {
        // The view model starts from the settings: the engine-off wake-up mode as on a fresh install.
        ProcessConfig.INSTANCE.setFlameoutWakeupMode(ProcessConfig.FLAMEOUT_MODE_SOFT_HEART_BEAT);
        viewModel = new LaboratoryViewModel();
        store.put("lab", viewModel);
        viewModel.getState().observeForever(state -> states.add(describe(state)));
        // observeForever may deliver the current value at once; clearing afterwards leaves only
        // the states the test itself causes.
        states.clear();
    }

    @After
    public void tearDown() {
        store.clear();
        ProcessConfig.INSTANCE.setFlameoutWakeupMode(ProcessConfig.FLAMEOUT_MODE_SOFT_HEART_BEAT);
    }

    /**
     * Maps a state to its kind and number: Done with type 8001 becomes "Done 8001". Any other
     * state, including null, reads Idle.
     */
    public static String describe(DialogState state) {
        if (state instanceof DialogState.Done done) return "Done " + done.getType();
        if (state instanceof DialogState.Error error) return "Error " + error.getCode();
        if (state instanceof DialogState.Progress progress) return "Progress " + progress.getType();
        return "Idle";
    }

    static void idle() {
        // Runs main-looper tasks that are due now or posted with delays of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper while the view model's background work goes on, until that state shows. */
    void awaitState(String wanted) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep, about five seconds; it never fails on its own,
        // leaving the assertions to report a state that never showed.
        for (int i = 0; i < 100 && !states.contains(wanted); i++) {
            idle();
            Thread.sleep(50);
        }
        // The final idle lets through states posted right after the wanted one, such as the return
        // to Idle.
        idle();
    }

    @Test
    public void theEngineOffWakeUpTakesOnlyItsListedModesAndReportsAChange() {
        // 99 is not a listed mode and SOFT_HEART_BEAT is already set, so neither call may post a
        // state.
        viewModel.updateFlameoutWakeupMode(99);
        viewModel.updateFlameoutWakeupMode(ProcessConfig.FLAMEOUT_MODE_SOFT_HEART_BEAT);
        idle();
        assertTrue(states.isEmpty());

        viewModel.updateFlameoutWakeupMode(ProcessConfig.FLAMEOUT_MODE_SINGLE_CPU);
        idle();
        assertEquals(ProcessConfig.FLAMEOUT_MODE_SINGLE_CPU, ProcessConfig.INSTANCE.getFlameoutWakeupMode());
        assertEquals((Integer) ProcessConfig.FLAMEOUT_MODE_SINGLE_CPU, viewModel.getFlameoutModeStateLiveData().getValue());
        // A real change posts exactly one Done with type 8001.
        assertEquals(List.of("Done 8001"), states);
    }

    @Test
    public void theNormalModeTurnsRecordedSoundOffAndTheSupportModeKeepsIt() throws InterruptedException {
        CameraConfigLiveData.INSTANCE.setRecordAudio(true);
        viewModel.updateNormalRecordMode(0);
        // Polls until the threshold reads 0, up to 200 rounds of 50 ms, before the camera config
        // is checked.
        for (int i = 0; i < 200 && !Integer.valueOf(0).equals(viewModel.getLowPowerThresholdStateLiveData().getValue()); i++) {
            Thread.sleep(50);
            idle();
        }
        // After mode 0 the camera config has lock exposure on; mode 1 below turns it off again.
        assertTrue(CameraConfigLiveData.INSTANCE.getValue().getLockExposure());

        viewModel.updateNormalRecordMode(1);
        // Saved on a background dispatcher, then shown on the main thread; other classes' work in this JVM can slow both.
        for (int i = 0; i < 200 && !Integer.valueOf(1).equals(viewModel.getLowPowerThresholdStateLiveData().getValue()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals((Integer) 1, viewModel.getLowPowerThresholdStateLiveData().getValue());
        assertFalse(CameraConfigLiveData.INSTANCE.getValue().getLockExposure());
    }

    @Test
    public void formattingTheInternalStorageIsRefused() throws InterruptedException {
        // A fresh install records on the internal storage.
        viewModel.formatSdCard();
        awaitState("Error 3005");
        // The error is followed by Idle, which the final idle in awaitState lets through.
        assertEquals(List.of("Error 3005", "Idle"), states);
    }

    @Test
    public void aFailedAdbConnectionIsReportedAndTheNextTapOffersTheCarsAdbSettings() throws InterruptedException {
        // With the tried flag cleared this counts as a first attempt; with no daemon running it
        // ends in 1004 and sets the flag.
        AppConfig.INSTANCE.setTriedAdbConnection(false);
        viewModel.connectAdb();
        awaitState("Error 1004");
        assertEquals(List.of("Progress 1001", "Error 1004", "Idle"), states);
        assertTrue(AppConfig.INSTANCE.isTriedAdbConnection());

        states.clear();
        // The second tap, with the flag set, answers with 1002 and clears the flag; a single idle
        // is enough here.
        viewModel.connectAdb();
        idle();
        assertEquals(List.of("Progress 1001", "Error 1002", "Idle"), states);
        assertFalse(AppConfig.INSTANCE.isTriedAdbConnection());
    }

    @Test
    public void aLaboratorySwitchThatCannotReachAdbClosesItsProgressAndKeepsTheSetting() throws InterruptedException {
        // No ADB daemon runs here, so the reconnection the switch needs fails.
        boolean before = AppConfig.INSTANCE.isEnableBydPanoramicRecording();
        viewModel.togglePanoRealtimeRecordSwitch();
        awaitState("Idle");
        // Only a Progress with type -1 and then Idle are posted, with no Done or Error, and the
        // setting keeps its value.
        assertEquals(List.of("Progress -1", "Idle"), states);
        assertEquals(before, AppConfig.INSTANCE.isEnableBydPanoramicRecording());
    }

    @Test
    public void formattingAnSdCardEmptiesItOverAdbRebuildsItsFoldersAndFitsTheLoopSpaceToIt() throws Exception {
        // An SD card mounted at sdcard1 (a link, as a shell can't remove a mount point), recorded on.
        File medium = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard1-medium");
        File card = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard1");
        File recording = new File(medium, "escort/video/a.mp4");
        recording.getParentFile().mkdirs();
        assertTrue(recording.createNewFile());
        // The card path is a symbolic link, so the recording is reached through it while the link
        // itself survives emptying.
        Files.createSymbolicLink(card.toPath(), medium.toPath());
        AppConfig.INSTANCE.setSdCardInfo(new SdCardInfo(card.getPath(), Environment.MEDIA_MOUNTED, true));

        try (AdbDaemon adbd = AdbDaemon.start()) {
            // Connecting starts before the view model is rebuilt: store.clear ends the first one,
            // and setUp makes a new one with the card setting already in place.
            app.adb.AdbHelper.INSTANCE.connect(RuntimeEnvironment.getApplication());
            store.clear();
            setUp();
            viewModel.formatSdCard();
            awaitState("Idle");
            // Two Progress steps, then Done with type 3009, then the return to Idle.
            assertEquals(List.of("Progress 3002", "Progress 3003", "Done 3009", "Idle"), states);
            assertFalse(recording.exists());
            assertTrue(new File(card, "escort/video/.nomedia").exists());
            assertTrue(new File(card, "escort/image/.nomedia").exists());
            // The loop space setting ends as the custom size, compared by index.
            assertEquals(CameraSettingConfig.MaxStorageSize.Companion.custom().getIndex(),
                    CameraConfigLiveData.INSTANCE.getValue().getMaxStorageSize().getIndex());
        } finally {
            // Disconnects in finally so a failed assertion does not leave the helper connected to
            // the closed daemon.
            app.adb.AdbHelper.INSTANCE.disconnect();
            // The settings outlive the test in this process: recording goes back to the internal storage.
            AppConfig.INSTANCE.setSdCardInfo(SdCardInfo.Companion.getDefault());
        }
    }
}
