/*
 * Opens the feedback page from the service tab and checks submission against the calls the
 * LocalCloud rule records. A filled form must show the expected toast and return to
 * MineHomeFragment. It must also post its text and contact to submit_feedback, PUT a log.zip and
 * send a submit_feedback_file call whose body carries "fb1". An empty form must show its toast,
 * stay on FeedbackFragment and record no submit_feedback call.
 */
package com.pelreza.escort_auto.ui.main.service.feedback;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.ServiceEntity;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;
import com.pelreza.escort_auto.ui.main.service.MineHomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Feedback: the text goes to the cloud, then the app's logs are zipped, uploaded and tied to it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Rule
    public final LocalCloud local = new LocalCloud();

    @Test
    public void aSubmittedFeedbackUploadsItsTextAndTheLogs() throws InterruptedException {
        MainActivity main = open(R.id.btn_service);
        tap(main, ServiceEntity.Feedback.INSTANCE);
        ((EditText) shown(main).requireView().findViewById(R.id.et_content)).setText("The screen stays black");
        ((EditText) shown(main).requireView().findViewById(R.id.ed_contact)).setText("555-0100");

        shown(main).requireView().findViewById(R.id.btn_submit).performClick();
        // Submitting runs several requests in turn. The test waits, up to 200 rounds of idle(50)
        // plus a 50 ms sleep, until the page is back on MineHomeFragment. The call checks below
        // assume the upload steps are done by then.
        for (int i = 0; i < 200 && !(shown(main) instanceof MineHomeFragment); i++) {
            idle(50);
            Thread.sleep(50);
        }

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // get(0) needs at least one recorded call, so an empty list throws rather than failing an
        // assertion; the body is then the assertion's message, so a mismatch prints what was sent.
        String feedback = local.cloud.callsTo("/escort/submit_feedback").get(0).getBody();
        assertTrue(feedback, feedback.contains("The screen stays black") && feedback.contains("555-0100"));
        assertTrue(local.cloud.getCalls().stream().anyMatch(c -> c.getMethod().equals("PUT") && c.getPath().endsWith("log.zip")));
        // The "fb1" value must appear in the file call's body, which links the uploaded logs to
        // the feedback posted first.
        assertTrue(local.cloud.getCalls().stream().anyMatch(c -> c.getPath().endsWith("/submit_feedback_file") && c.getBody().contains("fb1")));
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeAnythingIsSent() throws InterruptedException {
        MainActivity main = open(R.id.btn_service);
        tap(main, ServiceEntity.Feedback.INSTANCE);
        shown(main).requireView().findViewById(R.id.btn_submit).performClick();
        // Polls up to 40 rounds for the toast instead of a fixed wait; the assertion after it
        // repeats the check so a timeout fails showing the actual text.
        for (int i = 0; i < 40 && !"内容不可为空".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FeedbackFragment);
        // An empty list shows the input was refused before any request, not after a failed one.
        assertTrue(local.cloud.callsTo("/escort/submit_feedback").isEmpty());
    }
}
