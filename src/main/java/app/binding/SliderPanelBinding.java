/*
 * Holds typed references to a ConstraintLayout root and five children: a title, a value text, a
 * Material Slider, a more-text label and a MaterialTextView description. inflate builds the layout
 * and passes the root to bind. bind resolves every child before constructing the object, or
 * throws. There is no getRoot accessor, so callers read the public rootView field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import views.ViewFinder;

public final class SliderPanelBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView sliderTitle;

  @NonNull
  public final AppCompatTextView sliderValue;

  @NonNull
  public final Slider slider;

  @NonNull
  public final AppCompatTextView textMoreText;

  @NonNull
  public final MaterialTextView txtDescription;

  /**
   * sliderTitle, sliderValue and textMoreText share one type, so their positions must match bind's
   * call exactly.
   */
  public SliderPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView sliderTitle, @NonNull AppCompatTextView sliderValue,
      @NonNull Slider slider, @NonNull AppCompatTextView textMoreText,
      @NonNull MaterialTextView txtDescription) {
    this.rootView = rootView;
    this.sliderTitle = sliderTitle;
    this.sliderValue = sliderValue;
    this.slider = slider;
    this.textMoreText = textMoreText;
    this.txtDescription = txtDescription;
  }

  @NonNull
  public static SliderPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(2131558573, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderPanelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out with `id` holding that child's id, which the code after the block
    // puts in the exception message.
    missingId: {
      id = 2131361946;
      AppCompatTextView sliderTitle = ViewFinder.findChildViewById(rootView, id);
      if (sliderTitle == null) {
        break missingId;
      }

      id = 2131361953;
      AppCompatTextView sliderValue = ViewFinder.findChildViewById(rootView, id);
      if (sliderValue == null) {
        break missingId;
      }

      id = 2131362759;
      Slider slider = ViewFinder.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = 2131362943;
      AppCompatTextView textMoreText = ViewFinder.findChildViewById(rootView, id);
      if (textMoreText == null) {
        break missingId;
      }

      id = 2131363031;
      MaterialTextView txtDescription = ViewFinder.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after all five children were
      // found.
      return new SliderPanelBinding((ConstraintLayout) rootView, sliderTitle, sliderValue, slider,
          textMoreText, txtDescription);
    }
    // getResourceName throws Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
