/*
 * Holds public static helpers for reaching screens, plus one test that walks the services menu.
 * startMain reaches the main screen as the app does, through the splash. open then presses a
 * side-menu button, shown reads the destination on top of the navigation host, and tap presses a
 * service's row. Each step idles the main looper by virtual time so transitions settle before the
 * next check.
 */
package com.pelreza.escort_auto.ui.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.ServiceEntity;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.splash.SplashActivity;
import com.pelreza.escort_auto.ui.main.service.customer.ConcatUsFragment;
import com.pelreza.escort_auto.ui.main.service.feedback.FeedbackFragment;
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment;
import com.pelreza.escort_auto.ui.main.service.startup.SelfStartupFragment;
import com.pelreza.escort_auto.ui.main.voice.VoiceHomeFragment;
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The services menu, opened from the recording home's side menu as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MineHomeFragmentTest {

    /**
     * Advances the main looper's virtual clock by ms, running everything posted in that span, so
     * waits cost no real time.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen the main activity's navigation host shows. */
    public static Fragment shown(MainActivity main) {
        // The container's fragment is the navigation host; its primary navigation fragment is the
        // destination now shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_id)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Starts the app (agreement given, first-run prompts answered) on the recording home. */
    public static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions, overlay drawing and the first-run flag are set before the splash starts, so
        // the app starts as if each had already been given.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        AppConfig.INSTANCE.setFirstGrantedRequirePermissions(true);
        // A returning user: the splash prepares the app, then opens the main screen.
        AppConfig.INSTANCE.setHasAgreedPrivacyAgreement(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 2.6 s of looper time lets the splash finish and start the main activity, which is then
        // built from the intent the splash started.
        idle(2600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(500);
        return main;
    }

    /** Taps the recording home's side-menu button with that id. */
    public static MainActivity open(int menuButton) {
        MainActivity main = startMain();
        main.findViewById(menuButton).performClick();
        idle(500);
        return main;
    }

    /** Taps the services menu's row of that service. */
    public static void tap(MainActivity main, ServiceEntity service) {
        // Only attached children are scanned, so the wanted row must be laid out; rows are matched
        // by identity with the service object held in their tag.
        RecyclerView list = find(shown(main).requireView(), RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() == service) {
                list.getChildAt(i).performClick();
                idle(500);
                return;
            }
        }
        // Fails loudly when no laid-out row carries that service.
        throw new AssertionError("no row for " + service);
    }

    /**
     * Depth-first search returning the first view of that type, the view itself included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachRowOfTheServicesMenuOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = open(R.id.btn_service);
        assertTrue(shown(main) instanceof MineHomeFragment);

        // Each service row paired with the page class it must open; back must return to the menu
        // each time so the next row can be tapped.
        Object[][] pages = {
                {ServiceEntity.SelfStartup.INSTANCE, SelfStartupFragment.class},
                {ServiceEntity.Laboratory.INSTANCE, LaboratoryHomeFragment.class},
                {ServiceEntity.VoiceHelper.INSTANCE, VoiceHomeFragment.class},
                {ServiceEntity.Feedback.INSTANCE, FeedbackFragment.class},
                {ServiceEntity.ContactCustomerService.INSTANCE, ConcatUsFragment.class},
        };
        for (Object[] page : pages) {
            tap(main, (ServiceEntity) page[0]);
            assertEquals(page[1], shown(main).getClass());
            main.getOnBackPressedDispatcher().onBackPressed();
            idle(500);
            assertTrue(shown(main) instanceof MineHomeFragment);
        }

        // The manual row leaves the app's navigation and starts NativeWebViewActivity with its
        // page address under key.link.
        tap(main, ServiceEntity.Manual.INSTANCE);
        Intent manual = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeWebViewActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("https://app.example/static/AutoHelp.html", manual.getStringExtra("key.link"));
    }
}
