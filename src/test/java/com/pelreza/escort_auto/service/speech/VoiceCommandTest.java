/*
 * Drives voice control through the running app. Spoken text goes in through
 * EventManagerFactory.hear, and the main looper's clock is advanced by fixed amounts with idle.
 * deliverStartedServices turns queued start intents into commands on the record and wake-up
 * services, so anything that starts a service needs it afterwards. Results are read from the
 * sounds the wake-up service's SoundPlayer played, from toasts, started activities, ProcessConfig,
 * the overlay window and the record status. Each recognition needs a wakeUp before say, and tests
 * idle about a second between commands so the finished state is back to idle before the next wake.
 */
package com.pelreza.escort_auto.service.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adbd.AdbDaemon;
import com.pelreza.escort_auto.AwaitMainKt;
import app.carinfo2.BydVehicleData;
import org.robolectric.util.ReflectionHelpers;
import app.bootstrap.AppInitializer;
import app.media.FileUtils;
import app.media.model.RecordStatus;
import camera.CameraController;
import com.pelreza.escort_auto.CarHost;
import com.pelreza.escort_auto.StartDevice;
import device2.SdCardInfo;
import livedata.IllegalRecordLiveData;
import livedata.RecordModuleHolder;
import org.robolectric.annotation.Config;
import java.io.File;
import app.backlight.SoundPlayer;
import app.config.AppConfig;
import byd.livedata.SpeechStateLiveData;
import vehicle.settings.ProcessConfig;

/** Voice control as the app joins it: the voice page, the wake-up service, the record service's commands and overlay. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    private Application app;
    /**
     * Created on the first record-service intent. Later intents reach the same instance as further
     * start commands.
     */
    private ServiceController<CameraRecordService> record;
    private ServiceController<WakeupByVoiceService> voice;
    /**
     * Set only by tests that open MainActivity, so tearDown can take it down through pause, stop
     * and destroy.
     */
    private ActivityController<MainActivity> main;
    /**
     * Started only by the camera test. The other tests leave it null, hence the check in tearDown.
     */
    private AdbDaemon adbd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartDevice.grantAll(app);
        // Turns on spoken replies, which played() checks through the wake-up service's sound pool.
        AppConfig.INSTANCE.setVoiceBroadcastSwitch(true);
        AppConfig.INSTANCE.setVoiceCmdCache("");
        // the screens' shared view models outlive a test in this process: a fresh start has none
        unnamed.ViewModelsKtKt.getSharedStore().clear();
        // off a car: no head-unit service kept from an earlier test's car
        ReflectionHelpers.setField(BydVehicleData.INSTANCE, "autoService", null);
        // The speech state is a process-wide singleton, so a previous test could leave it
        // mid-recognition.
        SpeechStateLiveData.INSTANCE.resetToIdle();
        // a fresh start: the front camera counts as there (an earlier test's record service may have found none)
        CameraController.INSTANCE.setCameraOpened(true);
    }

    @After
    public void tearDown() throws Exception {
        // Takes the activity down in the order Android would, before the services it may talk to.
        if (main != null) main.pause().stop().destroy();
        if (voice != null) voice.destroy();
        if (record != null) record.destroy();
        WorkManager.getInstance(app).cancelAllWork();
        if (adbd != null) adbd.close();
        // Runs every task due within the next 2 s, so delayed work posted during this test does
        // not fire in the next one.
        idle(2000);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock and runs only the tasks that become due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while the app's threads work (Rx, the recorder), until the condition holds (or 20 s pass). */
    private static boolean await(BooleanSupplier condition) {
        return AwaitMainKt.awaitMain(condition::getAsBoolean);
    }

    /** Hands the intents sent to the app's services to them, creating a service on its first start, as Android does. */
    private void deliverStartedServices() {
        Intent intent;
        // Unlike the record test's helper, every intent gets a start command, including intents
        // for a service that already exists, because commands travel as start intents.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(WakeupByVoiceService.class.getName())) {
                if (voice == null) voice = Robolectric.buildService(WakeupByVoiceService.class, intent).create();
                voice.withIntent(intent).startCommand(0, 1);
            } else if (name.equals(CameraRecordService.class.getName())) {
                if (record == null) record = Robolectric.buildService(CameraRecordService.class, intent).create();
                record.withIntent(intent).startCommand(0, 1);
            }
            // Lets work posted by one command run before the next intent is handled.
            idle(10);
        }
    }

    /** With voice on, the record service starts and starts the wake-up service. */
    private void startServices() {
        // Must be on before the start, so that the record service starts the wake-up service as
        // well.
        AppConfig.INSTANCE.setVoiceCmdSwitch(true);
        CameraRecordService.Companion.start(app);
        deliverStartedServices();
        idle(100);
    }

    /** The user says the wake word: the service answers and, after its reply, recognition listens. */
    private void wakeUp() {
        // The wake word. It goes to the engine that the wake-up service listens to.
        EventManagerFactory.hear("小护小护");
        // 1100 ms covers the spoken reply, after which recognition begins listening.
        idle(1100);
        // The wake-up may send start intents, and these must be delivered before the next step.
        deliverStartedServices();
    }

    /** The user says text to the running recognition; the finished state falls back to idle a second later. */
    private void say(String text) {
        EventManagerFactory.hear(text);
        // 100 ms is enough for the result to be handled, but shorter than the second after which
        // the finished state falls back to idle.
        idle(100);
        deliverStartedServices();
    }

    /** Whether the voice service has played the reply, once it has been handed what was sent to it. */
    private boolean played(int rawId) throws Exception {
        // Delivers pending intents first, because a reply can be requested through a start intent
        // and played only once that intent is handled.
        deliverStartedServices();
        // Reads the service's private tts field to reach the SoundPool whose shadow records which
        // resources were played.
        Field tts = WakeupByVoiceService.class.getDeclaredField("tts");
        tts.setAccessible(true);
        return shadowOf(((SoundPlayer) tts.get(voice.get())).soundPool).wasResourcePlayed(rawId);
    }

    private static EscortVoiceView overlay() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only an attached view counts, so a removed overlay whose view still exists reads as
            // none.
            if (view instanceof EscortVoiceView && view.isAttachedToWindow()) return (EscortVoiceView) view;
        }
        return null;
    }

    private static Fragment shownScreen(MainActivity main) {
        // Returns the fragment currently shown inside the main container's navigation host.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_id).getChildFragmentManager()
                .getPrimaryNavigationFragment();
    }

    @Test
    @Config(shadows = {CarHost.Codec.class, CarHost.Egl.class, CarHost.EglExt.class})
    public void theSideMenusVoiceButtonOpensTheVoicePageWhoseWakeUpSwitchStartsListening() throws Exception {
        // the car's front camera, whose panel holds the side menu
        CarHost.install(app);
        // Starts with wake-up off, so that clicking the switch turns it on.
        AppConfig.INSTANCE.setVoiceCmdSwitch(false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        // Delivers the record service the activity asked for, since the switch's change is sent to
        // that service.
        deliverStartedServices();
        shownScreen(main.get()).requireView().findViewById(R.id.btn_voice).performClick();
        idle(500);
        Fragment page = shownScreen(main.get());
        assertTrue(page instanceof VoiceHomeFragment);
        // The command list shows the cached table (the nine default commands).
        assertEquals(9, ((ViewGroup) page.requireView().findViewById(R.id.fl_cmd)).getChildCount());

        // Switching wake-up on tells the record service, which starts the wake-up service; its engine reports ready.
        page.requireView().findViewById(R.id.rcv_voice_switch).findViewById(R.id.iv_switch).performClick();
        // The result of the wait is ignored here and checked by the assertion that follows.
        await(() -> {
            deliverStartedServices();
            return AppConfig.INSTANCE.getVoiceCmdSwitch();
        });
        assertTrue(AppConfig.INSTANCE.getVoiceCmdSwitch());
        // The page's switch must reflect the config once the service has confirmed the change.
        assertTrue(((SwitchView) page.requireView().findViewById(R.id.rcv_voice_switch)).isChecked());
    }

    @Test
    public void aWakeUpThenTheAppsCommandsRunTheirActionAndUnknownTextDoesNothing() throws Exception {
        startServices();
        wakeUp();
        assertTrue(played(R.raw.here));
        // With the app in the background, the mini-program command brings it to the front, which opens the mini program.
        say("连接小程序");
        // With no activity shown, the command launches MainActivity, and the test builds the
        // activity from that same intent.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(100);
        deliverStartedServices();
        // The mini program cannot open here, so the app's not-ready error is what gets shown.
        assertEquals(app.getString(R.string.err_sys_not_ready), ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.open_mini_program));
        // Waits past the second after which the finished state returns to idle, so the next
        // wake-up is accepted.
        idle(1000);

        wakeUp();
        say("断开小程序");
        assertTrue(played(R.raw.close_mini_program));
        idle(1000);

        wakeUp();
        say("打开停车监控");
        // The sentry-record flag in ProcessConfig follows the open and close commands.
        assertTrue(ProcessConfig.INSTANCE.getSentryRecord());
        assertTrue(played(R.raw.open_sentry));
        idle(1000);

        wakeUp();
        say("关闭停车监控");
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
        idle(1000);

        while (shadowOf(app).getNextStartedActivity() != null) ;
        shadowOf(app).clearBroadcastIntents();
        wakeUp();
        say("今天天气不错");
        assertEquals("没听清你在说什么", ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.again));
        assertFalse(ProcessConfig.INSTANCE.getSentryRecord());
        // Unknown text must neither launch an activity nor send a broadcast whose action contains
        // voice.command.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> i.getAction().contains("voice.command")));
    }

    private static RecordStatus recording() {
        RecordStatus status = CameraController.INSTANCE.recordStatus().getValue();
        // Only state 2 counts as recording, as in the camera tests.
        return status != null && status.getState() == 2 ? status : null;
    }

    @Test
    @Config(shadows = {CarHost.Codec.class, CarHost.Egl.class, CarHost.EglExt.class, CarHost.Frame.class,
            CarHost.Reader.class})
    public void theRecorderCommandsPhotographLockStopStartAndRecordAViolationOnTheCarsCamera() throws Exception {
        CarHost.install(app);
        // The car's adbd, which the app asks to open each new recording to the media index.
        adbd = AdbDaemon.start();
        // Mirrors CameraRecordServiceTest's setUp: initApp, reset holders and the storage folder,
        // all needed before the record service records.
        AppInitializer.INSTANCE.initApp(app);
        RecordModuleHolder.INSTANCE.reset();
        IllegalRecordLiveData.INSTANCE.reset();
        new File(SdCardInfo.Companion.getDefault().getBaseDir()).mkdirs();
        startServices();
        // The voice commands below act on a recording that is already running.
        assertTrue(await(() -> recording() != null));

        File photos = new File(FileUtils.INSTANCE.getPhotoDir());
        wakeUp();
        say("我要拍照");
        // photos.list returns null while the folder does not exist yet, so the count is taken only
        // once the folder exists.
        assertTrue(await(() -> photos.list((dir, name) -> name.endsWith(".jpg")) != null
                && photos.list((dir, name) -> name.endsWith(".jpg")).length == 1));
        assertTrue(played(R.raw.take_photo));
        // saved, and no later frame of the capture's reader tells of a failure
        assertTrue(await(() -> ShadowToast.showedToast("照片已保存")));
        assertFalse(ShadowToast.showedToast("抓拍失败"));
        // The storage's folders outlive the test: the next one starts with no photo.
        for (File photo : photos.listFiles()) photo.delete();
        // Lets the finished state return to idle before the next wake-up.
        idle(1000);

        wakeUp();
        say("锁定视频");
        assertTrue(await(() -> recording() != null && recording().isLocked()));
        idle(1000);

        wakeUp();
        say("暂停录制");
        // The pause command must clear the record status entirely.
        assertTrue(await(() -> recording() == null));
        assertTrue(played(R.raw.stop_record));
        idle(1000);

        wakeUp();
        say("开始录制");
        assertTrue(await(() -> recording() != null));
        idle(1000);

        wakeUp();
        say("违章抓拍");
        assertTrue(await(IllegalRecordLiveData.INSTANCE::isRecording));
        assertTrue(played(R.raw.start_illegal_record));
        // The clip is stopped directly rather than waited out, and the holder must return to idle.
        record.get().stopIllegalVideoRecord();
        assertTrue(await(IllegalRecordLiveData.INSTANCE::isIdle));
    }

    @Test
    public void theOverlayShowsOnlyWhileARecognitionRuns() {
        startServices();
        // No overlay exists before any wake-up.
        assertNull(overlay());

        wakeUp();
        EscortVoiceView listening = overlay();
        // The wake-up attaches the overlay, and it stays attached while recognition runs.
        assertTrue(listening != null);
        say("今天天气不错");
        // The overlay's title shows the heard text after a fixed prefix.
        assertEquals("我在听：今天天气不错", ((TextView) listening.findViewById(R.id.waveTitle)).getText().toString());

        // 1500 ms is longer than the second after which the finished state falls back to idle, so
        // the overlay is gone by then.
        idle(1500);
        assertNull(overlay());
    }
}
