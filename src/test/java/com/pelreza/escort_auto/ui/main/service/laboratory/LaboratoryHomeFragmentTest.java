package com.pelreza.escort_auto.ui.main.service.laboratory;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;

import vehicle.settings.ProcessConfig;

/** The laboratory, opened from the recording home's side menu: each row changes what it names. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryHomeFragmentTest {

    public static MainActivity openLaboratory() {
        MainActivity main = open(R.id.btn_laboratory);
        assertTrue(shown(main) instanceof LaboratoryHomeFragment);
        return main;
    }

    static Fragment lab(MainActivity main) {
        return shown(main);
    }

    /** Taps the option showing that text. */
    static void choose(View view, String text) {
        TextView option = findText(view, text);
        assertNotNull(text, option);
        option.performClick();
        idle(500);
    }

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

    static void tapSwitch(Fragment lab, int switchId) {
        lab.requireView().findViewById(switchId).findViewById(R.id.iv_switch).performClick();
        idle(1500);
    }

    @Test
    public void theDebugSwitchAndTheSelectorsChangeTheirSettings() {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        MainActivity main = openLaboratory();
        Fragment lab = lab(main);

        boolean debug = ProcessConfig.INSTANCE.isDebugMode();
        tapSwitch(lab, R.id.sv_debug_mode);
        assertEquals(!debug, ProcessConfig.INSTANCE.isDebugMode());

        choose(lab.requireView().findViewById(R.id.rcv_flameout_wakeup_mode), "ModeNurse");
        assertEquals(ProcessConfig.FLAMEOUT_MODE_NURSE, ProcessConfig.INSTANCE.getFlameoutWakeupMode());

        // The normal mode asks first while smart record is off; the mode is applied whatever the answer.
        choose(lab.requireView().findViewById(R.id.rcv_normal_record_mode), main.getString(R.string.str_laboratory_normal_record_mode_normal));
        RecordModeSwitchTipsDialog tips = (RecordModeSwitchTipsDialog) lab.getChildFragmentManager().findFragmentByTag("NormalRecordModeSwitchTipsDialog");
        assertNotNull(tips);
        tips.requireView().findViewById(R.id.btn_cancel).performClick();
        idle(500);
        assertEquals(1, AppConfig.INSTANCE.getNormalRecordMode());
    }

    @Test
    public void theSentryLowPowerStorageAndAboutRowsOpenTheirPages() {
        MainActivity main = openLaboratory();
        Fragment lab = lab(main);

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
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://test.app.example/static/AboutLab.html", about.getStringExtra("key.link"));
    }
}
