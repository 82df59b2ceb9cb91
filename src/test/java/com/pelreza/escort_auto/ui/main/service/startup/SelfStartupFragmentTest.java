/*
 * Opens the self-startup entry from the service tab and checks that each control starts an
 * explicit activity in another package. Each check compares the started intent's component with an
 * expected package and class. The two buttons and the first clickable span in the tips text are
 * tapped in turn. getNextStartedActivity takes each started intent off the shadow application's
 * queue, so every tap is read before the next one.
 */
package com.pelreza.escort_auto.ui.main.service.startup;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.ServiceEntity;
import com.pelreza.escort_auto.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-startup guide: its buttons open the car's app-start and fast-mode settings, its link the accessibility settings. */
@RunWith(RobolectricTestRunner.class)
public class SelfStartupFragmentTest {

    @Test
    public void eachStepOpensTheCarsSettingForIt() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = open(R.id.btn_service);
        tap(main, ServiceEntity.SelfStartup.INSTANCE);
        View page = shown(main).requireView();

        // Only the component is compared, so extras and flags on the intent do not affect this
        // check.
        page.findViewById(R.id.btn_startup).performClick();
        assertEquals(new ComponentName("com.byd.appstartmanagement", "com.byd.appstartmanagement.frame.AppStartManagement"),
                shadowOf(app).getNextStartedActivity().getComponent());
        page.findViewById(R.id.btn_white_manifest).performClick();
        assertEquals(new ComponentName("com.byd.rapidmode", "com.byd.rapidmode.RapidModeActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // The link is the first ClickableSpan in the tips text, called directly with the text
        // view, so no touch handling or movement method is involved.
        TextView tips = page.findViewById(R.id.tv_self_startup_tips);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        assertEquals(new ComponentName("com.byd.systemsettings", "com.byd.systemsettings.accessibility.AccessibilityMainActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}
