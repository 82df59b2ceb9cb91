/*
 * Binds a FrameLayout page holding a ProgressBar and an SDK WebView, both required. inflate
 * creates the tree from a fixed layout id and calls bind. bind finds the progress bar, then the
 * web view, and throws a NullPointerException with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

import views.ViewFinder;

public final class WebPageBinding {
  public final FrameLayout rootView;

  public final ProgressBar progressBar;

  public final WebView webView;

  public WebPageBinding(FrameLayout rootView, ProgressBar progressBar,
      WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned view is the FrameLayout root; parent only supplies layout
    // params unless attachToParent is true.
    View root = inflater.inflate(2131558550, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebPageBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = 2131362635;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131363090;
      // The cast targets the imported SDK WebView class, not android.webkit.WebView. A platform
      // WebView under this id would throw ClassCastException.
      WebView webView = (WebView) ViewFinder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((FrameLayout) rootView, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
