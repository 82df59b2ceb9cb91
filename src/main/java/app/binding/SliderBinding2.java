/*
 * Binds a LinearLayoutCompat holding a title text, a value text, a Material Slider and a
 * MaterialTextView hint, all required. The one-argument inflate forwards to the three-argument
 * form with no parent, and both forms end in bind. bind looks the four children up in order and
 * throws with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import views.ViewFinder;

public final class SliderBinding2 {
  public final LinearLayoutCompat rootView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView valueText;

  public final Slider slider;

  public final MaterialTextView hintText;

  public SliderBinding2(LinearLayoutCompat rootView, AppCompatTextView titleText,
      AppCompatTextView valueText, Slider slider,
      MaterialTextView hintText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
    this.slider = slider;
    this.hintText = hintText;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static SliderBinding2 inflate(LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes are not applied. attachToParent false keeps addView from being called on
    // null.
    return inflate(inflater, null, false);
  }

  public static SliderBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; parent, when given, only supplies
    // layout params.
    View root = inflater.inflate(2131558495, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SliderBinding2 bind(View rootView) {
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

      id = 2131362759;
      // The cast expects the Material Slider class; a different view type under this id throws
      // ClassCastException.
      Slider slider = (Slider) ViewFinder.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = 2131363031;
      MaterialTextView hintText = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Built only after all four lookups returned non-null, so none of the binding's fields is
      // null.
      return new SliderBinding2((LinearLayoutCompat) rootView, titleText, valueText, slider,
          hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
