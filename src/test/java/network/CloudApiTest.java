/*
 * Exercises the app's cloud API client against the LocalCloud rule's server. It covers a refused
 * device login and its scheduled retry, the version and voice command fetches through a view
 * model, and a feedback upload and its refusal. A separate MockWebServer checks how escaped text
 * in JSON answers is decoded. Results come back on app threads and are posted to the main looper,
 * so each check waits with await, which other test classes reuse. The last test points the API
 * base property at its own server and must restore it to the rule's server.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.agent.DeviceInfoAgent;
import app.config.AppConfig;
import app.escort.net.EnvConfig;
import app.escort.viewmodel.VoiceCmdViewModel;
import app.response.VersionResp;
import com.pelreza.escort_auto.entity.remote.req.DevicePropertiesReq;
import feedback.FeedbackReq;
import kotlin.Pair;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import vehicle.settings.ProcessConfig;

import com.pelreza.escort_auto.ui.main.service.LocalCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud API client against the local stand-in (stubs/cloud): device login, version check, command list. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    @Rule
    public final LocalCloud local = new LocalCloud();

    /** Runs the main looper until [done] holds, while the app's io threads talk to the stand-in. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 15 seconds of wall time; each round runs the main looper's due tasks, then
        // sleeps 20 ms so io threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aRefusedLoginIsRetriedAfter30sAndItsDeviceIdKept() throws Exception {
        // Clearing the saved id and, by reflection, the agent's held id makes the login start
        // without a device id.
        AppConfig.INSTANCE.setDeviceId("");
        java.lang.reflect.Field held = DeviceInfoAgent.class.getDeclaredField("deviceId");
        held.setAccessible(true);
        held.set(DeviceInfoAgent.INSTANCE, null); // a fresh install: no id held yet
        // Only the first login is refused.
        local.cloud.setRefuseLogins(1);

        DeviceInfoAgent.INSTANCE.scheduleStart(0);
        // the refusal is handled once the retry is scheduled, 30 s on
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                >= android.os.SystemClock.uptimeMillis() + 29000);
        // Advancing the looper clock by 29 s stops short of the 30 s retry, so only the refused
        // login has been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, local.cloud.callsTo("/escort/device_login").size());
        // The last second reaches the retry; its login succeeds and the id it returns is then
        // held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !ProcessConfig.INSTANCE.getDeviceId().isEmpty());

        String id = ProcessConfig.INSTANCE.getDeviceId();
        assertEquals(2, local.cloud.callsTo("/escort/device_login").size());
        // The cloud issued a token for that id, and the id was saved to AppConfig as well as held
        // in ProcessConfig.
        assertTrue(local.cloud.getTokens().containsKey(id));
        assertEquals(id, AppConfig.INSTANCE.getDeviceId());
    }

    @Test
    public void theVersionCheckAndTheCommandListLoad() throws Exception {
        VoiceCmdViewModel model = new VoiceCmdViewModel();
        List<VersionResp> versions = new ArrayList<>();
        // Collects only the second part of each non-null version pair.
        model.getVersionInfo().observeForever(p -> { if (p != null) versions.add(p.getSecond()); });

        model.fetchVersionInfo(false);
        model.fetchVoiceCmds();
        // Waits until a version response has arrived and the command list holds as many entries as
        // the cloud serves.
        await(() -> !versions.isEmpty() && model.getVoiceCmds().getValue().size() == local.cloud.getVoiceCommands().size());

        assertNotNull(versions.get(0).getFileUrl());
        // The download link points at the local cloud's /files/ path.
        assertTrue(versions.get(0).getFileUrl().startsWith(local.cloud.url("/files/")));
        assertEquals("take a photo", model.getVoiceCmds().getValue().get(0).getCmdTextList().get(0));
        // The loaded command list is also cached in AppConfig.
        assertTrue(AppConfig.INSTANCE.getVoiceCmdCache().contains("lock video"));
    }

    @Test
    public void aFeedbackFileIsUploadedToTheSinkAndARefusalThrows() throws Exception {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // A three-byte file in the app's cache directory is enough to upload.
        java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3});
        AppRepository repository = new AppRepository();

        String url = repository.uploadFeedbackFile(file.getPath());
        // The key is the URL from "feedback/" onward, and the cloud must have recorded a PUT to a
        // path ending with it. If the URL held no "feedback/", indexOf would give -1 and substring
        // would throw.
        String key = url.substring(url.indexOf("feedback/"));
        assertTrue(local.cloud.getCalls().stream().anyMatch(c -> c.getMethod().equals("PUT") && c.getPath().endsWith(key)));

        // With uploads refused, uploadFeedbackFile must throw; any RuntimeException passes.
        local.cloud.setRefuseUploads(true);
        try {
            repository.uploadFeedbackFile(file.getPath());
            fail("a refused upload must throw");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aTextPayloadWithAQuoteAndABackslashArrivesAsTheServerSentIt() throws Exception {
        // a cloud whose answers carry the text a"b\c, in the API's envelope and in the collect API's
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // submit_feedback answers carry the text under "result" and
                // report_device_properties answers under "data"; any other path gets 404.
                String key = request.getPath().endsWith("/submit_feedback") ? "result"
                        : request.getPath().endsWith("/report_device_properties") ? "data" : null;
                if (key == null) return new MockResponse().setResponseCode(404);
                // The body holds the JSON string a\"b\\c, which decodes to a"b\c, the value both
                // calls must return.
                return new MockResponse().setBody("{\"code\":0,\"" + key + "\":\"a\\\"b\\\\c\"}");
            }
        });
        server.start();
        // Points the app's API base at this server through the system property.
        System.setProperty(EnvConfig.LOCAL_CLOUD, server.url("").toString());
        try {
            assertEquals("a\"b\\c", ApiProvider.INSTANCE.getAppApi().submitFeedback(new FeedbackReq("text", "", "")).blockingGet());
            assertEquals("a\"b\\c", ApiProvider.INSTANCE.getDataCollectApi().reportDeviceProperties(new DevicePropertiesReq("")).blockingGet());
        } finally {
            // Restored in finally, so later tests reach the rule's cloud again even if an
            // assertion fails.
            System.setProperty(EnvConfig.LOCAL_CLOUD, local.cloud.url(""));
            server.shutdown();
        }
    }
}
