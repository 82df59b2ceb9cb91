/*
 * Drives the main activity to the service tab, opens the contact-customer-service entry and checks
 * the page it shows. The contact list's row descriptions must match the LocalCloud rule's entries
 * in order. The first clickable span in the agreement text must start an activity whose "key.link"
 * extra names the agreement page. Helpers from MineHomeFragmentTest open the tab, tap the entry,
 * return the fragment shown and run the looper.
 */
package com.pelreza.escort_auto.ui.main.service.customer;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.shown;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.ServiceEntity;
import com.pelreza.escort_auto.ui.main.MainActivity;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.text.Spanned;

/** Contact us: the customer-service QR codes the cloud lists, and the agreement links. */
@RunWith(RobolectricTestRunner.class)
public class ConcatUsFragmentTest {

    /**
     * A JUnit rule, so each test gets its own recorded cloud; the two descriptions asserted below
     * are expected to come from it.
     */
    @Rule
    public final LocalCloud local = new LocalCloud();

    @Test
    public void theCloudsQrCodesAreListedAndTheAgreementLinkOpensItsPage() throws InterruptedException {
        MainActivity main = open(R.id.btn_service);
        tap(main, ServiceEntity.ContactCustomerService.INSTANCE);
        RecyclerView list = shown(main).requireView().findViewById(R.id.rv_contact_information);
        // The list fills asynchronously, so the loop alternates idle(50) with a 50 ms sleep until
        // two rows exist or 100 rounds pass. That is at least five seconds of sleep. The loop
        // never fails by itself, so the assertion below shows what actually arrived.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            idle(50);
            Thread.sleep(50);
        }
        List<String> shown = new ArrayList<>();
        // Rows are read by child index, so the expected list is compared top to bottom and order
        // matters.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
        }
        assertEquals(List.of("service", "after-sales"), shown);

        TextView links = shown(main).requireView().findViewById(R.id.tv_agreement);
        // Only the first span is tapped, so reordering the links in that text changes which page
        // the assertion sees.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        spans[0].onClick(links);
        // The shadow application records the started intent instead of launching it, and
        // getNextStartedActivity takes it off the queue, so it is read right after the click.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://app.example/static/AutoAgreement.html", page.getStringExtra("key.link"));
    }
}
