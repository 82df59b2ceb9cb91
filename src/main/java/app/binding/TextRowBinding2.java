/*
 * Binds a LinearLayout root containing a nested LinearLayout and three TextViews: label, value and
 * unit. inflate creates the tree from a fixed layout id and calls bind. bind looks up the four
 * children in order and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

public final class TextRowBinding2 {
  public final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final TextView labelText;

  public final TextView valueText;

  public final TextView unitText;

  public TextRowBinding2(LinearLayout rootView, LinearLayout contentLayout,
      TextView labelText, TextView valueText, TextView unitText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
    this.valueText = valueText;
    this.unitText = unitText;
  }

  public static TextRowBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the root that bind casts to LinearLayout.
    View root = inflater.inflate(2131558578, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * These four ids match those InfoTextBinding.bind uses, but they fill different fields. The id
   * stored here as valueText is stored there as subtitleText, and this unitText id is its
   * footerText.
   */
  public static TextRowBinding2 bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = 2131362412;
      LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362618;
      // A plain TextView cast accepts any subclass, including AppCompatTextView, so the layout may
      // use either widget.
      TextView labelText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131363001;
      TextView valueText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131363009;
      TextView unitText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      return new TextRowBinding2((LinearLayout) rootView, contentLayout, labelText, valueText,
          unitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
