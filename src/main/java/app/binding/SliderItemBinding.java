/*
 * Binds the slider_item layout, whose root must be a LinearLayoutCompat, to two text views, a
 * Material Slider and a detail text. Both inflate overloads end in bind, which looks the four
 * children up in order and throws NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;
import com.pelreza.escort_auto.R;

import views.ViewFinder;

public final class SliderItemBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView alertLevelText;

  @NonNull
  public final AppCompatTextView alertTypeText;

  @NonNull
  public final Slider alertTypeSeekBar;

  @NonNull
  public final MaterialTextView tvAlertLevelDetail;

  public SliderItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView alertLevelText, @NonNull AppCompatTextView alertTypeText,
      @NonNull Slider alertTypeSeekBar, @NonNull MaterialTextView tvAlertLevelDetail) {
    this.rootView = rootView;
    this.alertLevelText = alertLevelText;
    this.alertTypeText = alertTypeText;
    this.alertTypeSeekBar = alertTypeSeekBar;
    this.tvAlertLevelDetail = tvAlertLevelDetail;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent without attaching, so the root's layout_ attributes from the XML are
   * dropped and a later addView gives it the new parent's default layout parameters instead.
   */
  @NonNull
  public static SliderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even with a parent, attachToRoot is false; a true attachToParent then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.slider_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // alertLevelText is filled from the view with ID alertTitleText, and alertTypeText below
      // from alertTypeTagText; a failure message shows those ID names, not the field names.
      id = R.id.alertTitleText;
      AppCompatTextView alertLevelText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (alertLevelText == null) {
        break missingId;
      }

      id = R.id.alertTypeTagText;
      AppCompatTextView alertTypeText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (alertTypeText == null) {
        break missingId;
      }

      id = R.id.alertTypeSeekBar;
      Slider alertTypeSeekBar = (Slider) ViewFinder.findChildViewById(rootView, id);
      if (alertTypeSeekBar == null) {
        break missingId;
      }

      id = R.id.tvAlertLevelDetail;
      MaterialTextView tvAlertLevelDetail = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvAlertLevelDetail == null) {
        break missingId;
      }

      // The root cast to LinearLayoutCompat runs after all four lookups and throws
      // ClassCastException for another root type.
      return new SliderItemBinding((LinearLayoutCompat) rootView, alertLevelText, alertTypeText,
          alertTypeSeekBar, tvAlertLevelDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
