/*
 * Drives the app's launch flow under Robolectric: Application start-up state, the splash agreement
 * dialog and its timed hand-off, the back-press exit, permission prompts, the upgrade check and
 * voice sentry broadcasts. Each test builds real activities and clicks real views. It then
 * advances the main looper's clock with idle, so posted delays and fragment transactions run
 * before the assertions. Started activities, stopped services and broadcasts are read from the
 * application shadow's records. AppConfig is reset in setUp, so every test starts with no
 * agreement and no manual exit.
 */
package com.pelreza.escort_auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import accessibility.AccessibilityServiceBase;
import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkManager;
import app.config.AppConfig;
import app.core.GsonHelper;
import app.escort.viewmodel.VoiceCmdViewModel;
import app.response.VersionResp;
import vehicle.settings.ProcessConfig;
import app.core.AppContextHolder;
import app.dialog5.CommonAlertDialogFragment;
import app.permission.dialog.RecordPermissionDeniedDialog;
import com.pelreza.escort_auto.service.CameraRecordService;
import com.pelreza.escort_auto.service.EscortAccessibilityService;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.home.HomeFragment;
import com.pelreza.escort_auto.ui.record.RecordHomeFragment;
import com.pelreza.escort_auto.ui.record.CameraRecordFragment;
import com.pelreza.escort_auto.ui.splash.SplashActivity;
import com.pelreza.escort_auto.ui.splash.UserAgreementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import kotlin.Lazy;
import kotlin.Pair;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The app's start, through the manifest's Application, SplashActivity and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppConfig.INSTANCE is a single object whose flags other tests in the class change, for
        // example the second splash test sets the agreement. Resetting it here keeps each test
        // independent of run order.
        AppConfig.INSTANCE.setHasAgreedPrivacyAgreement(false);
        AppConfig.INSTANCE.setManualExitApp(false);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity startMain() {
        // setup runs the activity through create, start and resume. The short idle that follows
        // lets posted navigation and dialogs commit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    private static UserAgreementDialog agreement(SplashActivity splash) {
        // The dialog is added in a fragment transaction, so the looper runs first. A null result
        // means the splash showed no dialog.
        idle(100);
        return (UserAgreementDialog) splash.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog");
    }

    private String nextStartedActivity() {
        // Takes the next recorded start off the queue, so a second call sees the start after it.
        // The result is null when nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theAppBootstrapsItsContextAndAccessibilityService() {
        assertTrue(app instanceof EscortApp);
        assertEquals(app, AppContextHolder.INSTANCE.getContext());
        assertEquals(EscortAccessibilityService.class, AccessibilityServiceBase.getInstance().settingsFragment());
        // The manifest has no WorkManager initializer: the app's Configuration.Provider starts it on demand.
        assertNotNull(WorkManager.getInstance(app));
    }

    @Test
    public void acceptingTheAgreementStoresItAndOpensTheMainScreenAfterTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        UserAgreementDialog dialog = agreement(splash);
        assertNotNull(dialog);

        dialog.requireView().findViewById(R.id.btn_agree).performClick();
        // The splash waits before opening the main screen. Nothing has started 100 ms after the
        // click, but the start has happened after another 2500 ms, so the delay lies between those
        // two totals.
        idle(100);
        assertTrue(AppConfig.INSTANCE.getHasAgreedPrivacyAgreement());
        assertNull(nextStartedActivity());
        idle(2500);
        assertEquals(MainActivity.class.getName(), nextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningTheAgreementEndsTheTaskAndASecondStartSkipsIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        UserAgreementDialog dialog = agreement(splash);
        dialog.requireView().findViewById(R.id.btn_disagree).performClick();
        // 3000 ms is longer than any delay the accept path needs, yet nothing is started:
        // declining only finishes the splash.
        idle(3000);
        assertFalse(AppConfig.INSTANCE.getHasAgreedPrivacyAgreement());
        assertTrue(splash.isFinishing());
        assertNull(nextStartedActivity());

        AppConfig.INSTANCE.setHasAgreedPrivacyAgreement(true);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the agreement already stored, no dialog is shown and the main screen starts after
        // the same kind of delay. agreement() idles a further 100 ms before it looks.
        idle(2600);
        assertNull(agreement(again));
        assertEquals(MainActivity.class.getName(), nextStartedActivity());
    }

    private static Fragment shownScreen(MainActivity main) {
        // The fragment in container_id hosts the screens in its child manager. That manager's
        // primary navigation fragment is the screen currently shown.
        FragmentManager host = main.getSupportFragmentManager().findFragmentById(R.id.container_id).getChildFragmentManager();
        return host.getPrimaryNavigationFragment();
    }

    @Test
    public void backTwiceOnTheHomeScreenExitsAndStopsTheMainService() {
        MainActivity main = startMain();
        assertTrue(shownScreen(main) instanceof HomeFragment);

        // The first back press only shows the toast and leaves the exit flag unset. The second
        // must follow within the app's window, and here it follows immediately.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle(100);
        assertEquals(main.getString(R.string.toast_twice_press_back), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.INSTANCE.isManualExitApp());

        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(AppConfig.INSTANCE.isManualExitApp());
        assertEquals(CameraRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsShowTheDeniedDialog() {
        MainActivity main = startMain();
        HomeFragment home = (HomeFragment) shownScreen(main);
        CommonAlertDialogFragment prompt = (CommonAlertDialogFragment) home.getChildFragmentManager().findFragmentByTag("CommonAlertDialog");
        assertNotNull(prompt);

        // Without granted permissions, home opens this prompt. Confirming it sends the permission
        // request that is answered below with every permission denied.
        prompt.requireView().findViewById(R.id.btn_confirm).performClick();
        idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle(100);

        assertNotNull(home.getChildFragmentManager().findFragmentByTag("RecordPermissionDeniedDialog"));
    }

    @Test
    public void withPermissionsGrantedHomeOpensTheRecordingHomeOnTheFrontCameraAndStartsTheMainService() {
        // Camera, location and overlay access let home skip the permission prompt and navigate
        // straight to the recording home.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);

        RecordHomeFragment record = (RecordHomeFragment) shownScreen(main);
        assertTrue(record.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CameraRecordFragment));
        assertEquals(CameraRecordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static VersionResp version(String appVer) {
        // Builds the server's version response from JSON through the app's own Gson helper, with
        // appVer and verName set to the same string.
        return GsonHelper.INSTANCE.fromJson("{\"agentId\":\"a\",\"appVer\":\"" + appVer + "\",\"fileUrl\":\"\","
                + "\"isForce\":0,\"updateInfo\":\"\",\"verName\":\"" + appVer + "\"}", VersionResp.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyAVersionNewerThanTheBuildPromptsTheUpgradeAndAClearedCheckIsIgnored() throws Exception {
        MainActivity main = startMain();
        // A Kotlin "by lazy" property keeps its Lazy in a field named after the property with a
        // $delegate suffix. Calling getValue creates the view model or returns the existing one.
        Field delegate = MainActivity.class.getDeclaredField("homeViewModel$delegate");
        delegate.setAccessible(true);
        VoiceCmdViewModel viewModel = (VoiceCmdViewModel) ((Lazy<?>) delegate.get(main)).getValue();
        // _versionInfo is the private LiveData behind the public version stream. Setting it
        // directly imitates a finished server check without any network.
        Field field = VoiceCmdViewModel.class.getDeclaredField("_versionInfo");
        field.setAccessible(true);
        MutableLiveData<Pair<Boolean, VersionResp>> versionInfo = (MutableLiveData<Pair<Boolean, VersionResp>>) field.get(viewModel);

        // The first version is not newer than the build, so no upgrade dialog appears. The next
        // one is one higher and does show it.
        versionInfo.setValue(new Pair<>(true, version("20251113")));
        idle(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog"));
        versionInfo.setValue(new Pair<>(true, version("20251114")));
        idle(100);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog"));
        // A finished version check clears the value (fetchVersionInfo's doFinally).
        versionInfo.setValue(null);
        // The test passes as long as the observer accepts the null without throwing; no dialog
        // check follows.
        idle(100);
    }

    @Test
    public void theVoiceSentryCommandsSwitchSentryOnceAndTellTheOtherListeners() {
        MainActivity main = startMain();
        // Broadcasts are delivered on the main looper, so each one is followed by an idle before
        // its effect is checked.
        app.sendBroadcast(new Intent("escort.service.camera.record.voice.command.open.sentry"));
        idle(100);
        assertTrue(ProcessConfig.INSTANCE.getSentryRecord());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "action.refresh.sentry.config.by.remote".equals(i.getAction())));

        // Clearing first means the check below sees only broadcasts sent by the repeated command.
        // A second "open" while sentry is already on sends no refresh.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("escort.service.camera.record.voice.command.open.sentry"));
        idle(100);
        assertTrue(ProcessConfig.INSTANCE.getSentryRecord());
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "action.refresh.sentry.config.by.remote".equals(i.getAction())));

        app.sendBroadcast(new Intent("escort.service.camera.record.voice.command.close.sentry"));
        idle(100);
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
    }
}
