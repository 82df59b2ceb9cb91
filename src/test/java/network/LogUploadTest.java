package network;

import static network.CloudApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import app.dialog5.DialogState;
import app.media.FileUtils;
import cloud.CloudStandIn;
import com.pelreza.escort_auto.ui.main.service.feedback.FeedbackViewModel;

import org.junit.Before;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback page's log upload: the logs zipped, uploaded to the cloud's storage and filed with the feedback. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Rule
    public final LocalCloud local = new LocalCloud();

    @Before
    public void setUp() throws Exception {
        // The log folder may not exist in a fresh test environment, so mkdirs creates it to give
        // the write below a parent.
        File logs = new File(FileUtils.INSTANCE.getLogDir());
        logs.mkdirs();
        Files.write(new File(logs, "app_20261215.log").toPath(), "I/Recorder: started\n".getBytes());
    }

    /**
     * Every state the model emits is kept in order through observeForever. The wait ends at the
     * first Done or Error, and that first terminal state is returned, so later states never change
     * the result.
     */
    private static DialogState submit(String text) throws InterruptedException {
        FeedbackViewModel model = new FeedbackViewModel();
        java.util.List<DialogState> states = new java.util.ArrayList<>();
        model.getState().observeForever(states::add);
        model.getState2().getValue().setInputText(text);
        model.submitFeedback();
        await(() -> states.stream().anyMatch(s -> s instanceof DialogState.Done || s instanceof DialogState.Error));
        return states.stream().filter(s -> s instanceof DialogState.Done || s instanceof DialogState.Error).findFirst().get();
    }

    @Test
    public void theZippedLogsAreUploadedAndFiledWithTheFeedback() throws Exception {
        assertTrue(submit("the screen froze") instanceof DialogState.Done);

        // The upload is the cloud's first PUT, and its path without the leading slash names the
        // stored file under the sink folder.
        CloudStandIn.Call put = local.cloud.getCalls().stream().filter(c -> c.getMethod().equals("PUT")).findFirst().get();
        File zip = new File(local.cloud.getSink(), put.getPath().substring(1));
        try (ZipFile archive = new ZipFile(zip)) {
            assertTrue(archive.stream().anyMatch(e -> e.getName().endsWith("app_20261215.log")));
        }
        String filed = local.cloud.callsTo("/escort/collect/submit_feedback_file").get(0).getBody();
        // Besides the zip's name, the body of the first filing call must contain fb1, and the body
        // is the assertion's message so a failure shows it.
        assertTrue(filed, filed.contains(zip.getName()) && filed.contains("fb1"));
    }

    @Test
    public void aRefusedUploadEndsInAnError() throws Exception {
        local.cloud.setRefuseUploads(true);

        DialogState state = submit("the screen froze");

        assertTrue(state instanceof DialogState.Error);
        // There is no filing call at all, so filing follows only a successful upload.
        assertEquals(0, local.cloud.callsTo("/escort/collect/submit_feedback_file").size());
    }
}
