package com.pelreza.escort_auto.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The H5 screen on a page of the cloud stand-in; Robolectric's system WebView fetches nothing, the test reports its load. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final LocalCloud local = new LocalCloud();

    private WebViewActivity open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key.url", page)
                .putExtra("key.headers", new String[] {"User-Agent:escort-test", "token:abc"});
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aCloudPageLoadsWithItsHeadersAndIsToldItShows() {
        String page = local.cloud.url("/files/parking.html");
        WebViewActivity activity = open(page);
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertEquals(Map.of("token", "abc"), shadow.getLastAdditionalHttpHeaders());
        assertEquals("escort-test", webView.getSettings().getUserAgentString());

        shadow.getWebViewClient().onPageStarted(webView, page, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("javascript:onPageResume()", shadow.getLastLoadedUrl());
    }

    @Test
    public void thePageSetsUpTheToolbarAndHearsItsButtons() {
        WebViewActivity activity = open(local.cloud.url("/files/parking.html"));
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.web_view));
        WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadow.getJavascriptInterface("escort_android");

        String answer = bridge.configToolbar("{\"isShowToolbar\":true,\"title\":\"Parking\",\"menus\":[{\"id\":7,\"name\":\"Pay\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer, answer.contains("\"code\":0"));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Pay", menu.findItem(R.id.menu_item1).getTitle().toString());
        assertTrue(menu.findItem(R.id.menu_item1).isVisible());
        assertFalse(menu.findItem(R.id.menu_item2).isVisible());

        menu.performIdentifierAction(R.id.menu_item1, 0);
        assertEquals("javascript:onToolbarMenuItemClicked(7)", shadow.getLastLoadedUrl());
    }

    @Test
    public void backOnAPageWithNoHistoryClosesTheScreen() {
        WebViewActivity activity = open(local.cloud.url("/files/parking.html"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheHostScreenClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewHostActivity.class)
                .putExtra("key.url", local.cloud.url("/files/parking.html"));
        WebViewHostActivity activity = Robolectric.buildActivity(WebViewHostActivity.class, intent).setup().get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
