/*
 * Exercises the laboratory page reached through R.id.btn_laboratory. Its switches and selectors
 * write AppConfig and ProcessConfig, and its rows open child dialogs or an about page. ADB-backed
 * switches are checked against an AdbDaemon sandbox, and the low-power and loop-storage dialogs
 * are driven through their sliders. choose clicks a view found by its text under a root; tapSwitch
 * clicks a row's inner switch, then waits. await and work alternate running the looper with real
 * sleeps so background threads can finish. AppConfig and ProcessConfig are process-wide, so each
 * test puts back what it changed.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.dialog5.CommonAlertDialogFragment;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import adbd.AdbDaemon;
import androidx.fragment.app.DialogFragment;
import app.camera3.CameraConfigLiveData;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;
import org.junit.Rule;
import com.google.android.material.slider.Slider;
import java.io.File;

import vehicle.settings.ProcessConfig;

/** The laboratory, opened from the recording home's side menu: each row changes what it names. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryHomeFragmentTest {

    /**
     * Fresh recorded cloud per test; the low-power test reads its report_battery_state call from
     * it.
     */
    @Rule
    public final LocalCloud local = new LocalCloud();

    /**
     * Public so other tests can start from the laboratory; it fails at once if that button shows
     * any other fragment.
     */
    public static MainActivity openLaboratory() {
        MainActivity main = open(R.id.btn_laboratory);
        assertTrue(shown(main) instanceof LaboratoryHomeFragment);
        return main;
    }

    /**
     * Returns whatever fragment is shown now, so after navigating away it is no longer the
     * laboratory.
     */
    static Fragment lab(MainActivity main) {
        return shown(main);
    }

    /** Taps the option showing that text. */
    static void choose(View view, String text) {
        // The text is the assertion message, so a missing option names what was sought; the 500 ms
        // idle lets the click's handlers run before the caller checks settings.
        TextView option = findText(view, text);
        assertNotNull(text, option);
        option.performClick();
        idle(500);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string exactly, or null when none does. contentEquals compares characters, so styled text
     * still matches its plain string.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView tv && text.contentEquals(tv.getText())) return tv;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a switch row's switch, then lets the app work for a while (its ADB commands run on their own). */
    static void tapSwitch(Fragment lab, int switchId) throws InterruptedException {
        // The row id names a container; the click must reach its child R.id.iv_switch, because
        // clicking the row itself would not toggle it.
        lab.requireView().findViewById(switchId).findViewById(R.id.iv_switch).performClick();
        work();
    }

    /** Lets the app work (what runs off the main thread too) until that holds, for ten seconds at most. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round is idle(100) then a 100 ms sleep, stopping as soon as done holds. On timeout
        // it returns without failing, so callers assert the same condition afterwards to get a
        // clear failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(100);
        }
    }

    /** Lets the app work for a second (what runs off the main thread too). */
    static void work() throws InterruptedException {
        // A fixed 20 rounds with no condition, for changes that have nothing to poll: 20 sleeps of
        // 50 ms make the second, on top of whatever the idle calls take.
        for (int i = 0; i < 20; i++) {
            idle(100);
            Thread.sleep(50);
        }
    }

    @Test
    public void theDebugSwitchAndTheSelectorsChangeTheirSettings() throws InterruptedException {
        // A camera is registered with the shadow CameraManager before the activity opens, so code
        // that queries cameras on this page finds one.
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        // The support mode, smart record off.
        AppConfig.INSTANCE.setNormalRecordMode(0);
        AppConfig.INSTANCE.setCdrEnabled(false);
        // Starting from soft heartbeat makes choosing ModeNurse a real change the assertion can
        // see.
        ProcessConfig.INSTANCE.setFlameoutWakeupMode(ProcessConfig.FLAMEOUT_MODE_SOFT_HEART_BEAT);
        MainActivity main = openLaboratory();
        Fragment lab = lab(main);

        // The flag is read first, so the check is a toggle whatever earlier tests left, and the
        // same value is restored at the end.
        boolean debug = ProcessConfig.INSTANCE.isDebugMode();
        tapSwitch(lab, R.id.sv_debug_mode);
        assertEquals(!debug, ProcessConfig.INSTANCE.isDebugMode());

        // The option is found by its displayed label inside the selector list, so renaming the
        // label breaks the lookup.
        choose(lab.requireView().findViewById(R.id.rcv_flameout_wakeup_mode), "ModeNurse");
        assertEquals(ProcessConfig.FLAMEOUT_MODE_NURSE, ProcessConfig.INSTANCE.getFlameoutWakeupMode());

        // The normal mode asks first while smart record is off; the mode is applied whatever the answer.
        choose(lab.requireView().findViewById(R.id.rcv_normal_record_mode), main.getString(R.string.str_laboratory_normal_record_mode_normal));
        // Looked up by tag among the laboratory's child fragments; the cast fails if another
        // dialog type uses that tag.
        RecordModeSwitchTipsDialog tips = (RecordModeSwitchTipsDialog) lab.getChildFragmentManager().findFragmentByTag("NormalRecordModeSwitchTipsDialog");
        assertNotNull(tips);
        // Cancel is pressed on purpose: the mode must still become 1, the value the normal option
        // maps to.
        tips.requireView().findViewById(R.id.btn_cancel).performClick();
        // The mode is saved on a background dispatcher, which other classes' leftover work in this JVM can keep busy.
        await(() -> AppConfig.INSTANCE.getNormalRecordMode() == 1);
        assertEquals(1, AppConfig.INSTANCE.getNormalRecordMode());
        // The settings outlive the test in this process.
        AppConfig.INSTANCE.setNormalRecordMode(0);
        ProcessConfig.INSTANCE.setFlameoutWakeupMode(ProcessConfig.FLAMEOUT_MODE_SOFT_HEART_BEAT);
        // Restores the flag read at the start, so the toggle leaves no trace for later tests.
        ProcessConfig.INSTANCE.setDebugMode(debug);
    }

    @Test
    public void theSentryLowPowerStorageAndAboutRowsOpenTheirPages() {
        MainActivity main = openLaboratory();
        Fragment lab = lab(main);

        // Each of these rows opens its dialog in the laboratory's child fragment manager, found by
        // tag after a 500 ms idle. The format button's dialog is looked up on the activity's
        // manager instead.
        lab.requireView().findViewById(R.id.v_sentry).performClick();
        idle(500);
        assertNotNull(lab.getChildFragmentManager().findFragmentByTag("SentrySettingDialog"));

        lab.requireView().findViewById(R.id.v_low_power).performClick();
        idle(500);
        assertNotNull(lab.getChildFragmentManager().findFragmentByTag("LowPowerSettingsDialog"));

        lab.requireView().findViewById(R.id.tv_storage).performClick();
        idle(500);
        assertNotNull(lab.getChildFragmentManager().findFragmentByTag("DeviceStorageSettingsDialog"));

        lab.requireView().findViewById(R.id.btn_formatting_sd_card).performClick();
        idle(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("CommonAlertDialog"));

        ((androidx.appcompat.widget.Toolbar) lab.requireView().findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_laboratory_about).getActionView().performClick();
        // The about item is an action view, clicked directly rather than selected through the
        // menu. The activity it starts is read from the shadow application and must target
        // NativeWebViewActivity.
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://test.app.example/static/AboutLab.html", about.getStringExtra("key.link"));
    }

    @Test
    public void withTheCarsAdbTheAdbRowOpensItsSettingsAndTheAdbSwitchesApply() throws Exception {
        // try-with-resources closes the daemon even when an assertion fails, and the finally block
        // then runs cleanup whichever way the test ends.
        try (AdbDaemon adbd = AdbDaemon.start()) {
            AppConfig.INSTANCE.setCdrEnabled(false);
            AppConfig.INSTANCE.setPanoRecordSwitch(false);
            // Clearing the tried-connection flag makes opening the laboratory count as the first
            // connection, which the compatibility-switch assertion below relies on.
            AppConfig.INSTANCE.setTriedAdbConnection(false);
            MainActivity main = openLaboratory();
            Fragment lab = lab(main);
            TextView adb = lab.requireView().findViewById(R.id.tv_adb_auth_status);
            // Polls up to 100 rounds of idle(50) plus a 50 ms sleep for the authorised status; the
            // expected label comes from resources, so a text change does not break the check.
            for (int i = 0; i < 100 && !adb.getText().toString().equals(main.getString(R.string.str_laboratory_adb_authed)); i++) {
                idle(50);
                Thread.sleep(50);
            }
            assertEquals(main.getString(R.string.str_laboratory_adb_authed), adb.getText().toString());
            // The first connection turns both compatibility switches on.
            assertTrue(AppConfig.INSTANCE.getAdbShutDownCompatSwitch());

            // Only the started intent's action is checked, not its component.
            adb.performClick();
            assertEquals("android.byd.intent.action.ADB_SETTINGS",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

            // Switch taps run their ADB commands off the main thread, so each is followed by await
            // on the saved value. The shutdown compat switch goes from on to off; the panorama and
            // CDR switches go from off to on.
            tapSwitch(lab, R.id.rcv_shut_down_compat_switch);
            await(() -> !AppConfig.INSTANCE.getAdbShutDownCompatSwitch());
            assertFalse(AppConfig.INSTANCE.getAdbShutDownCompatSwitch());
            tapSwitch(lab, R.id.rcv_pano_record);
            await(() -> AppConfig.INSTANCE.getPanoRecordSwitch());
            assertTrue(AppConfig.INSTANCE.getPanoRecordSwitch());
            tapSwitch(lab, R.id.rcv_cdr_switch);
            // The CDR switch must both save the setting and leave a state file in the daemon's
            // sandbox that reads "enabled" after trimming.
            File cdr = new File(adbd.sandbox(), "packages/com.byd.cdr/state");
            await(() -> AppConfig.INSTANCE.isCdrEnabled() && cdr.exists());
            assertTrue(AppConfig.INSTANCE.isCdrEnabled());
            assertEquals("enabled", readText(cdr));

            // The stand-in head unit is a sentry model (its AVM camera): remote monitoring is not refused for the car.
            tapSwitch(lab, R.id.rcv_remote_monitor);
            // Only the refusal toast is ruled out; any other toast, or none, passes.
            assertNotEquals(main.getString(R.string.str_laboratory_compat_not_support_apa_model), ShadowToast.getTextOfLatestToast());
        } finally {
            // Turns remote monitoring off and drops the ADB connection so the next test starts
            // unconnected.
            ProcessConfig.INSTANCE.setRemoteMonitor(false);
            app.adb.AdbHelper.INSTANCE.disconnect();
            // The settings outlive the test in this process: the ADB switches go back off.
            AppConfig.INSTANCE.setPanoRecordSwitch(false);
            AppConfig.INSTANCE.setCdrEnabled(false);
            AppConfig.INSTANCE.setAdbShutDownCompatSwitch(false);
            AppConfig.INSTANCE.setAdbVehicleStatusCompatSwitch(false);
        }
    }

    /**
     * Decodes with the platform default charset and trims, so a file holding "enabled\n" compares
     * equal to "enabled".
     */
    static String readText(File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath())).trim();
    }

    @Test
    public void theLowPowerThresholdIsReportedToTheCloudAndSavedAndTheLoopSpaceApplies() throws Exception {
        MainActivity main = openLaboratory();
        Fragment lab = lab(main);

        lab.requireView().findViewById(R.id.v_low_power).performClick();
        idle(500);
        // The low-power dialog sits in the laboratory's child manager, and its controls are found
        // on its Dialog, not on the fragment's view.
        DialogFragment lowPower = (DialogFragment) lab.getChildFragmentManager().findFragmentByTag("LowPowerSettingsDialog");
        ((Slider) lowPower.requireDialog().findViewById(R.id.alertTypeSeekBar)).setValue(30f);
        // Clicking the tag text confirms the slider's 30. The value is then expected to be saved,
        // reported to the cloud and the dialog dismissed, so await waits for both the value and
        // the dialog's removal.
        lowPower.requireDialog().findViewById(R.id.alertTypeTagText).performClick();
        await(() -> ProcessConfig.INSTANCE.getLowPowerValue() == 30 && !lowPower.isAdded());
        assertEquals(30, ProcessConfig.INSTANCE.getLowPowerValue());
        // Only checks that "30" appears somewhere in the body of the first report_battery_state
        // call.
        assertTrue(local.cloud.callsTo("/escort/report_battery_state").get(0).getBody().contains("30"));
        assertFalse(lowPower.isAdded());

        lab.requireView().findViewById(R.id.tv_setting_loop_space).performClick();
        idle(500);
        // Unlike the low-power dialog, the loop-storage dialog is added to the activity's fragment
        // manager.
        DialogFragment loop = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpdateLoopStorageDialog");
        ((Slider) loop.requireDialog().findViewById(R.id.slider)).setValue(5f);
        loop.requireDialog().findViewById(R.id.btn_confirm).performClick();
        idle(500);
        // The slider counts gibibytes: 5L << 30 is 5 × 1073741824 = 5368709120 bytes, the size the
        // camera config must hold.
        assertEquals(5L << 30, CameraConfigLiveData.INSTANCE.getValue().getMaxStorageSize().getSize());
    }
}
