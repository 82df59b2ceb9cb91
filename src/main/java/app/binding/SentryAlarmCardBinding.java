/*
 * Binds an alarm card tree rooted at a MaterialCardView. inflate creates the root, and bind
 * resolves twelve required children: text values, two tag labels, four image views, two containers
 * and a SentryAlarmTagView. The lookups run in a fixed order and the first null ends the search.
 * So a failure reports one missing id, even when several are absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import views.ViewFinder;

import com.google.android.material.card.MaterialCardView;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.SentryAlarmTagView;

public final class SentryAlarmCardBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView locationValue;

  /**
   * Filled from R.id.cardIcon, the same id that CardImageBinding reads for its icon.
   */
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  /**
   * A LinearLayout from R.id.iconLayout, separate from the FrameLayout iconContainer above.
   */
  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final AppCompatTextView tagLevel;

  @NonNull
  public final AppCompatImageView icon2;

  @NonNull
  public final AppCompatImageView icon3;

  @NonNull
  public final AppCompatImageView icon4;

  @NonNull
  public final AppCompatTextView tagLevel2;

  @NonNull
  public final AppCompatTextView timeValue;

  /**
   * Filled from R.id.cardTitle.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final SentryAlarmTagView alarmTag;

  /**
   * Several parameters share a type: four AppCompatImageViews and five AppCompatTextViews. The
   * compiler cannot catch arguments of the same type given in the wrong order, so keep them in
   * field order, as bind does.
   */
  public SentryAlarmCardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView locationValue, @NonNull AppCompatImageView icon,
      @NonNull FrameLayout iconContainer, @NonNull LinearLayout iconLayout,
      @NonNull AppCompatTextView tagLevel, @NonNull AppCompatImageView icon2,
      @NonNull AppCompatImageView icon3, @NonNull AppCompatImageView icon4,
      @NonNull AppCompatTextView tagLevel2, @NonNull AppCompatTextView timeValue,
      @NonNull AppCompatTextView title, @NonNull SentryAlarmTagView alarmTag) {
    this.rootView = rootView;
    this.locationValue = locationValue;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.iconLayout = iconLayout;
    this.tagLevel = tagLevel;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.tagLevel2 = tagLevel2;
    this.timeValue = timeValue;
    this.title = title;
    this.alarmTag = alarmTag;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SentryAlarmCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the card itself for bind. When attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(2131558556, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentryAlarmCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If the first eleven lookups succeed but R.id.alarmTag is absent, id holds R.id.alarmTag on
    // exit and its name goes into the message. If locationValue is absent, none of the other
    // lookups run.
    missingId: {
      id = R.id.locationValue;
      AppCompatTextView locationValue = ViewFinder.findChildViewById(rootView, id);
      if (locationValue == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewFinder.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      LinearLayout iconLayout = ViewFinder.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.tagLevel;
      AppCompatTextView tagLevel = ViewFinder.findChildViewById(rootView, id);
      if (tagLevel == null) {
        break missingId;
      }

      id = R.id.icon2;
      AppCompatImageView icon2 = ViewFinder.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      AppCompatImageView icon3 = ViewFinder.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      AppCompatImageView icon4 = ViewFinder.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = R.id.tagLevel2;
      AppCompatTextView tagLevel2 = ViewFinder.findChildViewById(rootView, id);
      if (tagLevel2 == null) {
        break missingId;
      }

      id = R.id.timeValue;
      AppCompatTextView timeValue = ViewFinder.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.alarmTag;
      SentryAlarmTagView alarmTag = ViewFinder.findChildViewById(rootView, id);
      if (alarmTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView. It runs only
      // once all twelve children are found.
      return new SentryAlarmCardBinding((MaterialCardView) rootView, locationValue, icon,
          iconContainer, iconLayout, tagLevel, icon2, icon3, icon4, tagLevel2, timeValue, title,
          alarmTag);
    }
    // Reached only through a break. getResourceName maps the failing numeric id to its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
