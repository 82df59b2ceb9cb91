/*
 * Starts NativeWebViewActivity through its companion start method, takes the intent that call
 * queued, and builds the activity from it with Robolectric. It then inspects the WebView and
 * toolbar. A real link must load into the WebView under a visible toolbar with the given title. A
 * blank link must load nothing, hide the toolbar and show a toast.
 */
package com.pelreza.escort_auto.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.core.AppContextHolder;
import com.pelreza.escort_auto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeWebViewActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before every test so code that reads AppContextHolder finds the Robolectric
        // application.
        AppContextHolder.INSTANCE.setContext(app);
    }

    private NativeWebViewActivity open(String title, String url) {
        // The start call only queues an intent on the shadow application; building from that
        // intent tests the extras start writes, not ones made by the test.
        NativeWebViewActivity.Companion.start(app, title, url, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NativeWebViewActivity.class, started).setup().get();
    }

    @Test
    public void aLinkOpensInTheWebViewUnderItsTitle() {
        NativeWebViewActivity activity = open("User agreement", "https://app.example/static/AutoAgreement.html");

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://app.example/static/AutoAgreement.html", shadowOf(webView).getLastLoadedUrl());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("User agreement", toolbar.getTitle().toString());
    }

    @Test
    public void aBlankLinkLoadsNothingAndSaysSo() {
        // An empty title and a link of a single space; idling the main looper runs posted work,
        // such as the toast, before the checks.
        NativeWebViewActivity activity = open("", " ");
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow's last loaded URL stays null when loadUrl was never called.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.toolbar)).getVisibility());
        assertEquals("数据异常，请退出后重试", ShadowToast.getTextOfLatestToast());
    }
}
