package com.pelreza.escort_auto.ui.main.service.feedback;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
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

import java.util.ArrayList;
import java.util.List;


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
        for (int i = 0; i < 200 && !(shown(main) instanceof MineHomeFragment); i++) {
            idle(50);
            Thread.sleep(50);
        }

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String feedback = local.cloud.callsTo("/escort/submit_feedback").get(0).getBody();
        assertTrue(feedback, feedback.contains("The screen stays black") && feedback.contains("555-0100"));
        assertTrue(local.cloud.getCalls().stream().anyMatch(c -> c.getMethod().equals("PUT") && c.getPath().endsWith("log.zip")));
        assertTrue(local.cloud.getCalls().stream().anyMatch(c -> c.getPath().endsWith("/submit_feedback_file") && c.getBody().contains("fb1")));
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeAnythingIsSent() throws InterruptedException {
        MainActivity main = open(R.id.btn_service);
        tap(main, ServiceEntity.Feedback.INSTANCE);
        shown(main).requireView().findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 40 && !"内容不可为空".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FeedbackFragment);
        assertTrue(local.cloud.callsTo("/escort/submit_feedback").isEmpty());
    }

    private static LocalMedia photo(int id) {
        LocalMedia media = new LocalMedia();
        media.setId(id);
        media.setPath("/sdcard/DCIM/" + id + ".jpg");
        media.setRealPath("/sdcard/DCIM/" + id + ".jpg");
        return media;
    }

    /** The rows the photo list shows, laid out wide enough for all three: the photos' holders and the add slot's. */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName());
        }
        return rows;
    }

    @Test
    public void aThirdPhotoTakesTheAddSlotAndDeletingOneBringsItBack() {
        MainActivity main = open(R.id.btn_service);
        tap(main, ServiceEntity.Feedback.INSTANCE);
        FeedbackFragment feedback = (FeedbackFragment) shown(main);
        FeedbackViewModel model = new ViewModelProvider(feedback).get(FeedbackViewModel.class);
        RecyclerView list = feedback.requireView().findViewById(R.id.rv_img);
        // the photos picked in the gallery, as its result hands them over
        model.updateFeedback(null, null, List.of(photo(1), photo(2)));
        idle(500);

        model.updateFeedback(null, null, List.of(photo(1), photo(2), photo(3)));
        idle(500);
        assertEquals(List.of("MediaViewHolder", "MediaViewHolder", "MediaViewHolder"), rows(list));

        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        idle(500);
        assertEquals(List.of("MediaViewHolder", "MediaViewHolder", "AddViewHolder"), rows(list));
    }
}
