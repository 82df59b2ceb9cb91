/*
 * Checks two paths of voice control: how a recognised phrase is resolved into a TextCommand
 * against the command table cached in AppConfig, and how recognition events from the speech engine
 * turn into the shared SpeechStateLiveData state. The cache and the speech state are process-wide
 * singletons, so setUp empties the one and idles the other before every test. The resolution tests
 * build a SpeechRecognitionResult straight from recogniser JSON made by result. The event tests
 * take the recognition listener out of a created WakeupByVoiceService and feed it events through a
 * SpeechEventDispatcher, or let the engine factory hear a wake phrase. The service is destroyed in
 * tearDown.
 */
package com.pelreza.escort_auto.service.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import com.baidu.speech.EventManagerFactory;

import app.config.AppConfig;
import app.speech.SpeechListener;
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks.RecognitionResult;
import app.voice.SpeechEventDispatcher;
import byd.livedata.SpeechStateLiveData;
import byd.livedata.SpeechStateLiveData.RecognitionStatus;
import byd.livedata.SpeechStateLiveData.SpeechRecognitionResult;
import command.TextCommand;

/** The rules under voice control: command resolution from the cached table, and recognition events into the speech state. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRulesTest {

    @Before
    public void setUp() {
        // The first test needs this empty cache: resolution then falls back to the default table
        // and writes that table back into the cache.
        AppConfig.INSTANCE.setVoiceCmdCache("");
        // Without this reset, a state left finished or failed by an earlier test would decide the
        // first assertions of the event tests.
        SpeechStateLiveData.INSTANCE.resetToIdle();
    }

    /**
     * Builds the recogniser's JSON with the texts as the results_recognition array. For example,
     * result("final_result", "a", "b") gives
     * {"results_recognition":["a","b"],"result_type":"final_result","origin_result":{},"error":0}.
     * Texts are inserted without escaping, so the ones passed here hold no quote or backslash.
     */
    private static String result(String type, String... texts) {
        StringBuilder json = new StringBuilder("{\"results_recognition\":[");
        for (int i = 0; i < texts.length; i++) json.append(i == 0 ? "" : ",").append('"').append(texts[i]).append('"');
        return json.append("],\"result_type\":\"").append(type).append("\",\"origin_result\":{},\"error\":0}").toString();
    }

    /**
     * Parses a final_result for the texts and resolves it under the given status, so a test varies
     * only the status; the result is null where no command matches.
     */
    private static TextCommand resolve(RecognitionStatus status, String... texts) {
        RecognitionResult result = RecognitionResult.Companion.parse(result("final_result", texts));
        return new SpeechRecognitionResult(status, result).resolveCommand();
    }

    @Test
    public void aBlankCacheResolvesByTheDefaultTableAndKeepsIt() {
        // The phrase only contains a command word, and it still resolves; the command carries the
        // matched word alone, not the whole utterance.
        TextCommand command = resolve(RecognitionStatus.STATUS_FINISHED, "帮我锁定视频吧");
        assertTrue(command instanceof TextCommand.LockVideo);
        assertEquals(List.of("锁定视频"), command.getCmdTextList());
        // Resolving with a blank cache stores the default table, so later resolutions read it from
        // there.
        assertTrue(AppConfig.INSTANCE.getVoiceCmdCache().contains("锁定视频"));
        assertTrue(resolve(RecognitionStatus.STATUS_FINISHED, "打开停车监控") instanceof TextCommand.OpenSentry);
        // A phrase without any command word gives null, not a fallback command.
        assertNull(resolve(RecognitionStatus.STATUS_FINISHED, "今天天气不错"));
    }

    @Test
    public void theCachedTableGivesEachCommandItsPhrasesAndTheDefaultWordsComeFirst() {
        // The cached table is a JSON array of id and name, where name lists a command's phrases
        // separated by commas; here id 1 becomes TakePhoto, and id 3's phrase is one the fixed
        // wake words also claim.
        AppConfig.INSTANCE.setVoiceCmdCache("[{\"id\":1,\"name\":\"拍张照,来一张\"},{\"id\":3,\"name\":\"我要拍照录像\"}]");
        // The first candidate text matches nothing and is passed over; the second contains a
        // phrase of id 1 and resolves.
        TextCommand photo = resolve(RecognitionStatus.STATUS_FINISHED, "没有", "给我来一张");
        assertTrue(photo instanceof TextCommand.TakePhoto);
        // The command keeps every phrase of its table entry, in table order, not only the one that
        // was heard.
        assertEquals(List.of("拍张照", "来一张"), photo.getCmdTextList());
        // A phrase the table no longer lists is not a command, and the fixed wake words win over the table.
        assertNull(resolve(RecognitionStatus.STATUS_FINISHED, "锁定视频"));
        assertEquals(TextCommand.TakePhotoDefault.INSTANCE, resolve(RecognitionStatus.STATUS_FINISHED, "我要拍照录像"));
        // Only a finished recognition is resolved.
        assertNull(resolve(RecognitionStatus.STATUS_RECOGNIZING, "给我来一张"));
    }

    /**
     * Set only by the tests that create the service; null otherwise, hence the check in tearDown.
     */
    private ServiceController<WakeupByVoiceService> voice;

    @After
    public void tearDown() {
        if (voice != null) voice.destroy();
    }

    /**
     * Creates the service and reads its private recognitionListener by reflection, so the events
     * go to the listener the service itself uses. It depends on that field keeping its name and
     * type.
     */
    private SpeechEventDispatcher dispatcherOfTheVoiceService() throws Exception {
        voice = Robolectric.buildService(WakeupByVoiceService.class).create();
        Field listener = WakeupByVoiceService.class.getDeclaredField("recognitionListener");
        listener.setAccessible(true);
        return new SpeechEventDispatcher((SpeechListener.RecognitionListener) listener.get(voice.get()));
    }

    private static SpeechRecognitionResult state() {
        return SpeechStateLiveData.INSTANCE.getValue();
    }

    @Test
    public void onlyTheFinalResultReachesTheSpeechStateAndTheExitFinishesIt() throws Exception {
        SpeechEventDispatcher dispatcher = dispatcherOfTheVoiceService();
        dispatcher.onEvent("asr.ready", "{}", null, 0, 0);
        assertEquals(RecognitionStatus.STATUS_READY, state().getStatus());

        // A partial_result leaves the state at READY: intermediate text is never published.
        dispatcher.onEvent("asr.partial", result("partial_result", "我要"), null, 0, 0);
        assertEquals(RecognitionStatus.STATUS_READY, state().getStatus());
        // Only an asr.partial that carries final_result moves the state to RECOGNIZING and stores
        // its texts.
        dispatcher.onEvent("asr.partial", result("final_result", "我要拍照"), null, 0, 0);
        assertEquals(RecognitionStatus.STATUS_RECOGNIZING, state().getStatus());
        assertArrayEquals(new String[]{"我要拍照"}, state().getResult().getRecognitionResults());

        // asr.exit is what marks the recognition finished; the stored text then resolves to the
        // default photo command.
        dispatcher.onEvent("asr.exit", "{}", null, 0, 0);
        assertTrue(state().isFinished());
        assertEquals(TextCommand.TakePhotoDefault.INSTANCE, state().resolveCommand());
        // The fall back to idle happens only after main-looper time passes, here one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(state().isIdle());
    }

    @Test
    public void aWakeWordRunsItsCommandAtOnceOnlyWhenChosenInTheWakeWordDialog() {
        // Created without the reflection helper, because here the phrase enters through the engine
        // factory's hear rather than through a dispatcher.
        voice = Robolectric.buildService(WakeupByVoiceService.class).create();
        AppConfig.INSTANCE.setVoiceCmdWakeupWordsSwitch(2);
        EventManagerFactory.hear("我要拍照");
        // More than a second of looper time, so anything the heard phrase posted would have run
        // before the idle check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Not chosen: dropped, and no recognition starts either.
        assertTrue(state().isIdle());

        // At 6 the same phrase finishes recognition at once with the default photo command, within
        // 100 ms of looper time.
        AppConfig.INSTANCE.setVoiceCmdWakeupWordsSwitch(6);
        EventManagerFactory.hear("我要拍照");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(state().isFinished());
        assertEquals(TextCommand.TakePhotoDefault.INSTANCE, state().resolveCommand());
    }

    @Test
    public void aRecognitionErrorIsReportedWithItsTextAndEndsWithoutACommand() throws Exception {
        SpeechEventDispatcher dispatcher = dispatcherOfTheVoiceService();
        dispatcher.onEvent("asr.ready", "{}", null, 0, 0);
        // asr.finish with a non-zero error moves the state to FAILED and gives it a user-facing
        // error text.
        dispatcher.onEvent("asr.finish", "{\"error\":3,\"sub_error\":3101,\"desc\":\"No speech\"}", null, 0, 0);
        assertEquals(RecognitionStatus.STATUS_FAILED, state().getStatus());
        assertEquals("没听清你在说什么", state().getErrorText());

        // After a failure, asr.exit still marks the state finished, and a failed recognition
        // resolves no command.
        dispatcher.onEvent("asr.exit", "{}", null, 0, 0);
        assertTrue(state().isFinished());
        assertNull(state().resolveCommand());
    }
}
