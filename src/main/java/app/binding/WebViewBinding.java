/*
 * Binds a LinearLayoutCompat root to a progress bar, a Material toolbar and a WebView. inflate
 * creates the hierarchy and passes it to bind, which checks the three children in that order. bind
 * throws on the first missing child and names it, so a returned binding holds no null references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

public final class WebViewBinding {

    public final LinearLayoutCompat rootLayout;

    public final ProgressBar progressBar;

    public final MaterialToolbar toolbar;

    public final WebView webView;

    public WebViewBinding(LinearLayoutCompat rootLayout, ProgressBar progressBar, MaterialToolbar toolbar, WebView webView) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    public static WebViewBinding bind(View rootView) {
        // id begins at the progress bar's ID, and each later lookup reassigns it first, which
        // keeps the failure message tied to the lookup that returned null.
        int id = 2131362635;
        // Required children are checked in turn; the first missing one is reported after this block.
        missing:
        {
            final var progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missing;
            }
            id = 2131362887;
            final var toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missing;
            }
            // Example: if the progress bar and toolbar are found but this lookup returns null, id
            // is 2131363090 and its resource name is reported.
            id = 2131363090;
            final var webView = (WebView) ViewFinder.findChildViewById(rootView, id);
            if (webView == null) {
                break missing;
            }
            return new WebViewBinding((LinearLayoutCompat) rootView, progressBar, toolbar, webView);
        }
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * Passes a null parent and false, so the view is neither attached nor given parent-derived
     * layout parameters.
     */
    public static WebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        final var view = inflater.inflate(2131558484, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
