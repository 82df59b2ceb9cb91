package com.pelreza.escort_auto.service.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.speech.EventManagerFactory;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.service.CameraRecordService;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.voice.VoiceHomeFragment;
import com.pelreza.escort_auto.widget.EscortVoiceView;
import com.pelreza.escort_auto.widget.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.backlight.SoundPlayer;
import app.config.AppConfig;
import byd.livedata.SpeechStateLiveData;
import vehicle.settings.ProcessConfig;

/** Voice control as the app joins it: the voice page, the wake-up service, the record service's commands and overlay. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    private Application app;
    private ServiceController<CameraRecordService> record;
    private ServiceController<WakeupByVoiceService> voice;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the start command: what the manifest asks for is granted, and the device has its storage volume.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppConfig.INSTANCE.setVoiceBroadcastSwitch(true);
        AppConfig.INSTANCE.setVoiceCmdCache("");
        SpeechStateLiveData.INSTANCE.resetToIdle();
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        if (voice != null) voice.destroy();
        if (record != null) record.destroy();
        idle(2000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (Rx work runs on its own threads), for at most 3 s. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
    }

    /** Hands the intents sent to the app's services to them, creating a service on its first start, as Android does. */
    private void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(WakeupByVoiceService.class.getName())) {
                if (voice == null) voice = Robolectric.buildService(WakeupByVoiceService.class, intent).create();
                voice.withIntent(intent).startCommand(0, 1);
            } else if (name.equals(CameraRecordService.class.getName())) {
                if (record == null) record = Robolectric.buildService(CameraRecordService.class, intent).create();
                record.withIntent(intent).startCommand(0, 1);
            }
            idle(10);
        }
    }

    /** With voice on, the record service starts and starts the wake-up service. */
    private void startServices() {
        AppConfig.INSTANCE.setVoiceCmdSwitch(true);
        CameraRecordService.Companion.start(app);
        deliverStartedServices();
        idle(100);
    }

    /** The user says the wake word: the service answers and, after its reply, recognition listens. */
    private void wakeUp() {
        EventManagerFactory.hear("小护小护");
        idle(1100);
        deliverStartedServices();
    }

    /** The user says text to the running recognition; the finished state falls back to idle a second later. */
    private void say(String text) {
        EventManagerFactory.hear(text);
        idle(100);
        deliverStartedServices();
    }

    private boolean played(int rawId) throws Exception {
        Field tts = WakeupByVoiceService.class.getDeclaredField("tts");
        tts.setAccessible(true);
        return shadowOf(((SoundPlayer) tts.get(voice.get())).soundPool).wasResourcePlayed(rawId);
    }

    private static EscortVoiceView overlay() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof EscortVoiceView && view.isAttachedToWindow()) return (EscortVoiceView) view;
        }
        return null;
    }

    private static Fragment shownScreen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_id).getChildFragmentManager()
                .getPrimaryNavigationFragment();
    }

    @Test
    public void theSideMenusVoiceButtonOpensTheVoicePageWhoseWakeUpSwitchStartsListening() throws Exception {
        AppConfig.INSTANCE.setVoiceCmdSwitch(false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        deliverStartedServices();
        shownScreen(main.get()).requireView().findViewById(R.id.btn_voice).performClick();
        idle(500);
        Fragment page = shownScreen(main.get());
        assertTrue(page instanceof VoiceHomeFragment);
        // The command list shows the cached table (the nine default commands).
        assertEquals(9, ((ViewGroup) page.requireView().findViewById(R.id.fl_cmd)).getChildCount());

        // Switching wake-up on tells the record service, which starts the wake-up service; its engine reports ready.
        page.requireView().findViewById(R.id.rcv_voice_switch).findViewById(R.id.iv_switch).performClick();
        idleUntil(() -> {
            deliverStartedServices();
            return AppConfig.INSTANCE.getVoiceCmdSwitch();
        });
        assertTrue(AppConfig.INSTANCE.getVoiceCmdSwitch());
        assertTrue(((SwitchView) page.requireView().findViewById(R.id.rcv_voice_switch)).isChecked());
    }

    @Test
    public void aWakeUpThenEachCommandsTextRunsItsActionAndUnknownTextDoesNothing() throws Exception {
        startServices();
        wakeUp();
        assertTrue(played(R.raw.here));
        // With the app in the background, the mini-program command brings it to the front, which opens the mini program.
        say("连接小程序");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(100);
        deliverStartedServices();
        assertEquals(app.getString(R.string.err_sys_not_ready), ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.open_mini_program));
        idle(1000);

        wakeUp();
        say("断开小程序");
        assertTrue(played(R.raw.close_mini_program));
        idle(1000);

        wakeUp();
        say("打开停车监控");
        assertTrue(ProcessConfig.INSTANCE.getSentryRecord());
        assertTrue(played(R.raw.open_sentry));
        idle(1000);

        wakeUp();
        say("关闭停车监控");
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
        idle(1000);

        String[] recorderCommands = {"我要拍照", "锁定视频", "开始录制", "违章抓拍"};
        int[] replies = {R.raw.take_photo, R.raw.lock_video, R.raw.start_record, 0};
        for (int i = 0; i < recorderCommands.length; i++) {
            wakeUp();
            say(recorderCommands[i]);
            assertEquals("执行【" + recorderCommands[i] + "】", ShadowToast.getTextOfLatestToast());
            assertTrue(recorderCommands[i], replies[i] == 0 || played(replies[i]));
            idle(1000);
        }

        while (shadowOf(app).getNextStartedActivity() != null) ;
        shadowOf(app).clearBroadcastIntents();
        wakeUp();
        say("今天天气不错");
        assertEquals("没听清你在说什么", ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.again));
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> i.getAction().contains("voice.command")));
    }

    @Test
    public void theOverlayShowsOnlyWhileARecognitionRuns() {
        startServices();
        assertNull(overlay());

        wakeUp();
        EscortVoiceView listening = overlay();
        assertTrue(listening != null);
        say("今天天气不错");
        assertEquals("我在听：今天天气不错", ((TextView) listening.findViewById(R.id.waveTitle)).getText().toString());

        idle(1500);
        assertNull(overlay());
    }
}
