package app.sentry2;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.backlight.ConfigHelper;
import cloud.CloudStandIn;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.service.DaemonProcessKeepAliveService;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragmentTest;
import com.pelreza.escort_auto.widget.RecordConfigSelectView;
import com.pelreza.escort_auto.widget.SwitchView;
import vehicle.settings.ProcessConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The sentry settings, opened from the laboratory's sentry row. */
@RunWith(RobolectricTestRunner.class)
public class SentrySettingsTest {

    private Application app;
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudStandIn().start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private View openSettings() {
        MainActivity main = LaboratoryHomeFragmentTest.openLaboratory();
        Fragment lab = shown(main);
        lab.requireView().findViewById(R.id.v_sentry).performClick();
        idle(500);
        SentrySettingDialog dialog = (SentrySettingDialog) lab.getChildFragmentManager().findFragmentByTag("SentrySettingDialog");
        assertNotNull(dialog);
        return dialog.requireView();
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) all(group.getChildAt(i), type, found);
        }
        return found;
    }

    private static void tapSwitch(View settings) {
        all(settings, SwitchView.class, new ArrayList<>()).get(0).findViewById(R.id.iv_switch).performClick();
        idle(500);
    }

    /** The service the app last asked Android to start, and the one it last asked to stop. */
    private String started() {
        Intent intent;
        String last = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) last = intent.getComponent().getClassName();
        return last;
    }

    @Test
    public void theSwitchTurnsSentryOnAndOffSavesItAndReportsIt() throws Exception {
        View settings = openSettings();
        started();

        tapSwitch(settings);
        assertTrue(ConfigHelper.INSTANCE.loadConfig().getEnable());
        assertTrue(ProcessConfig.INSTANCE.getSentryRecord());
        // the helper process that records is kept alive while sentry is on
        assertEquals(DaemonProcessKeepAliveService.class.getName(), started());

        tapSwitch(settings);
        assertFalse(ConfigHelper.INSTANCE.loadConfig().getEnable());
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
        assertEquals(DaemonProcessKeepAliveService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        Thread.sleep(500);
        idle(100);
        List<CloudStandIn.Call> reports = cloud.callsTo("/escort/report_sentry_state");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).getBody(), reports.get(0).getBody().contains("\"state\":1"));
        assertTrue(reports.get(1).getBody(), reports.get(1).getBody().contains("\"state\":0"));
    }
}
