/*
 * Binds a LinearLayoutCompat with two required AppCompatTextViews, a title and a value. The
 * one-argument inflate passes no parent and no attachment to the full inflate. The full inflate
 * creates the tree from a fixed layout id and hands it to bind. bind looks up the title, then the
 * value, and throws a NullPointerException with the first missing view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class TwoTextBinding2 {
  public final LinearLayoutCompat rootView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView valueText;

  public TwoTextBinding2(LinearLayoutCompat rootView,
      AppCompatTextView titleText, AppCompatTextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static TwoTextBinding2 inflate(LayoutInflater inflater) {
    // With no parent the root's layout_ attributes get no LayoutParams from inflation; a later
    // addView(View) falls back to the container's default params.
    return inflate(inflater, null, false);
  }

  public static TwoTextBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; it is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(2131558496, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextBinding2 bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = 2131361946;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131361953;
      AppCompatTextView valueText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat or this cast throws ClassCastException.
      return new TwoTextBinding2((LinearLayoutCompat) rootView, titleText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
