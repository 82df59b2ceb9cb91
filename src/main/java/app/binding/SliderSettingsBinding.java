/*
 * Binds the slider_settings layout, whose root must be a LinearLayoutCompat, to eleven required
 * children: two Material Sliders, seven AppCompatTextViews and two MaterialTextViews. Both inflate
 * overloads end in bind, which resolves the children in a fixed order and throws
 * NullPointerException with the resource name of the first one missing; the constructor only
 * stores what bind found.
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

public final class SliderSettingsBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView alertTitleText;

  @NonNull
  public final AppCompatTextView alertTypeTagText;

  @NonNull
  public final Slider endSeekBar;

  @NonNull
  public final Slider startSeekBar;

  @NonNull
  public final AppCompatTextView textEind;

  @NonNull
  public final AppCompatTextView textEinr;

  @NonNull
  public final AppCompatTextView textOsd;

  @NonNull
  public final AppCompatTextView textOsr;

  @NonNull
  public final AppCompatTextView textVie;

  @NonNull
  public final MaterialTextView textViid;

  @NonNull
  public final MaterialTextView tvAlertTypeDetail;

  public SliderSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView alertTitleText, @NonNull AppCompatTextView alertTypeTagText,
      @NonNull Slider endSeekBar, @NonNull Slider startSeekBar, @NonNull AppCompatTextView textEind,
      @NonNull AppCompatTextView textEinr, @NonNull AppCompatTextView textOsd,
      @NonNull AppCompatTextView textOsr, @NonNull AppCompatTextView textVie,
      @NonNull MaterialTextView textViid, @NonNull MaterialTextView tvAlertTypeDetail) {
    this.rootView = rootView;
    this.alertTitleText = alertTitleText;
    this.alertTypeTagText = alertTypeTagText;
    this.endSeekBar = endSeekBar;
    this.startSeekBar = startSeekBar;
    this.textEind = textEind;
    this.textEinr = textEinr;
    this.textOsd = textOsd;
    this.textOsr = textOsr;
    this.textVie = textVie;
    this.textViid = textViid;
    this.tvAlertTypeDetail = tvAlertTypeDetail;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent without attaching, so the root's layout_ attributes from the XML are
   * dropped and a later addView gives it the new parent's default layout parameters.
   */
  @NonNull
  public static SliderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent; a true attachToParent requires parent to be
    // non-null for addView.
    View root = inflater.inflate(R.layout.slider_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the field declaration order, so endSeekBar is checked before startSeekBar; with
   * both missing the message names the endSeekBar ID.
   */
  @NonNull
  public static SliderSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alertTitleText;
      AppCompatTextView alertTitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (alertTitleText == null) {
        break missingId;
      }

      id = R.id.alertTypeTagText;
      AppCompatTextView alertTypeTagText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (alertTypeTagText == null) {
        break missingId;
      }

      id = R.id.endSeekBar;
      Slider endSeekBar = (Slider) ViewFinder.findChildViewById(rootView, id);
      if (endSeekBar == null) {
        break missingId;
      }

      id = R.id.startSeekBar;
      Slider startSeekBar = (Slider) ViewFinder.findChildViewById(rootView, id);
      if (startSeekBar == null) {
        break missingId;
      }

      // The fields textEind and textEinr lower-case the N of the resource names textEiNd and
      // textEiNr; search the layout by the resource form.
      id = R.id.textEiNd;
      AppCompatTextView textEind = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textEind == null) {
        break missingId;
      }

      id = R.id.textEiNr;
      AppCompatTextView textEinr = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textEinr == null) {
        break missingId;
      }

      id = R.id.textOsd;
      AppCompatTextView textOsd = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textOsd == null) {
        break missingId;
      }

      id = R.id.textOsr;
      AppCompatTextView textOsr = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textOsr == null) {
        break missingId;
      }

      id = R.id.textVie;
      AppCompatTextView textVie = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textVie == null) {
        break missingId;
      }

      // textViid and tvAlertTypeDetail are cast to MaterialTextView while the other texts are
      // AppCompatTextView; if the layout declares a different class for either, the cast throws
      // ClassCastException instead of the missing-view NullPointerException.
      id = R.id.textViid;
      MaterialTextView textViid = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViid == null) {
        break missingId;
      }

      id = R.id.tvAlertTypeDetail;
      MaterialTextView tvAlertTypeDetail = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvAlertTypeDetail == null) {
        break missingId;
      }

      // The root cast to LinearLayoutCompat only runs after all eleven children were found.
      return new SliderSettingsBinding((LinearLayoutCompat) rootView, alertTitleText,
          alertTypeTagText, endSeekBar, startSeekBar, textEind, textEinr, textOsd, textOsr, textVie,
          textViid, tvAlertTypeDetail);
    }
    // Only reached through a break; id is the ID that failed and getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
