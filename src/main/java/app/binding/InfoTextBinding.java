/*
 * Wraps a LinearLayoutCompat whose children are a nested LinearLayoutCompat header and four text
 * views. bind looks them up in the order header, title, value, subtitle, footer, all required. It
 * throws a NullPointerException with the resource name of the first missing one, and casts the
 * root itself to LinearLayoutCompat. inflate creates the tree from a fixed layout id and passes
 * the root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class InfoTextBinding {
  public final LinearLayoutCompat rootView;

  /**
   * A child container, separate from rootView; bind fails if it is absent and throws
   * ClassCastException if it is not a LinearLayoutCompat.
   */
  public final LinearLayoutCompat header;

  public final AppCompatTextView titleText;

  public final AppCompatTextView valueText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView footerText;

  public InfoTextBinding(LinearLayoutCompat rootView,
      LinearLayoutCompat header, AppCompatTextView titleText,
      AppCompatTextView valueText, AppCompatTextView subtitleText,
      AppCompatTextView footerText) {
    this.rootView = rootView;
    this.header = header;
    this.titleText = titleText;
    this.valueText = valueText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static InfoTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root that bind casts; the parent is
    // still passed so the root gets layout params suited to it.
    View root = inflater.inflate(2131558577, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InfoTextBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      // The header is checked first, so a layout missing several of these views always reports the
      // header before any text view.
      id = 2131362412;
      LinearLayoutCompat header = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = 2131362618;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362916;
      AppCompatTextView valueText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131363001;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363009;
      AppCompatTextView footerText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null, so no field of the binding is null.
      return new InfoTextBinding((LinearLayoutCompat) rootView, header, titleText, valueText,
          subtitleText, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
