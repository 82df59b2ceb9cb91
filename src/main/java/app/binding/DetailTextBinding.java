/*
 * Holds the views of a text layout rooted at a LinearLayoutCompat: a label, a value, an optional
 * detail line and a status line. bind checks the label, value and status views in that order and
 * throws with the resource name of the first missing one. The detail view is stored as found, null
 * or not. inflate creates the tree from a fixed layout id and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class DetailTextBinding {
  public final LinearLayoutCompat rootView;

  public final AppCompatTextView labelText;

  public final AppCompatTextView valueText;

  /**
   * Can be null after bind, so code that sets its text must check it first.
   */
  public final AppCompatTextView detailText;

  public final AppCompatTextView statusText;

  public DetailTextBinding(LinearLayoutCompat rootView,
      AppCompatTextView labelText, AppCompatTextView valueText,
      AppCompatTextView detailText, AppCompatTextView statusText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.statusText = statusText;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static DetailTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root that bind expects; parent only
    // supplies layout params here.
    View root = inflater.inflate(2131558523, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailTextBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = 2131361943;
      AppCompatTextView labelText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131361958;
      AppCompatTextView valueText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Optional view, may be null.
      AppCompatTextView detailText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362904);

      id = 2131362931;
      AppCompatTextView statusText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so a layout with another root type throws
      // ClassCastException.
      return new DetailTextBinding((LinearLayoutCompat) rootView, labelText, valueText, detailText,
          statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
