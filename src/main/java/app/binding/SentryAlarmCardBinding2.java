/*
 * Binds the sentry_alarm_card layout, whose root must be a MaterialCardView, to eight required
 * children: three images, three texts, a frame and a SentryAlarmTagView. inflate passes the new
 * root to bind, which resolves the children in a fixed order and throws NullPointerException with
 * the resource name of the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.SentryAlarmTagView;

import views.ViewFinder;

/**
 * Unlike the other bindings here, the root is a card view, so getRoot and the rootView field
 * expose MaterialCardView methods directly.
 */
public final class SentryAlarmCardBinding2 {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView alarmComeChooseIcon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView imageEnd;

  @NonNull
  public final AppCompatImageView imageStart;

  @NonNull
  public final AppCompatTextView overlayTag;

  @NonNull
  public final AppCompatTextView speedText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final SentryAlarmTagView tagView;

  public SentryAlarmCardBinding2(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView alarmComeChooseIcon, @NonNull FrameLayout container,
      @NonNull AppCompatImageView imageEnd, @NonNull AppCompatImageView imageStart,
      @NonNull AppCompatTextView overlayTag, @NonNull AppCompatTextView speedText,
      @NonNull AppCompatTextView titleText, @NonNull SentryAlarmTagView tagView) {
    this.rootView = rootView;
    this.alarmComeChooseIcon = alarmComeChooseIcon;
    this.container = container;
    this.imageEnd = imageEnd;
    this.imageStart = imageStart;
    this.overlayTag = overlayTag;
    this.speedText = speedText;
    this.titleText = titleText;
    this.tagView = tagView;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The inflater never attaches; parent only gives layout parameters, and a true attachToParent
   * needs a non-null parent because addView is called on it.
   */
  @NonNull
  public static SentryAlarmCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sentry_alarm_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides which ID the message names when several are missing:
   * alarmComeChooseIcon is checked first, tagView last.
   */
  @NonNull
  public static SentryAlarmCardBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alarmComeChooseIcon;
      AppCompatImageView alarmComeChooseIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (alarmComeChooseIcon == null) {
        break missingId;
      }

      // container is looked up by a literal integer rather than an R.id constant, so that number
      // has to match the build's resources; if it does not, the lookup fails and the message names
      // whatever resource owns it.
      id = 2131362232;
      FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.imageEnd;
      AppCompatImageView imageEnd = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageEnd == null) {
        break missingId;
      }

      id = R.id.imageStart;
      AppCompatImageView imageStart = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageStart == null) {
        break missingId;
      }

      id = R.id.overlayTag;
      AppCompatTextView overlayTag = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (overlayTag == null) {
        break missingId;
      }

      id = R.id.speedText;
      AppCompatTextView speedText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tagView;
      SentryAlarmTagView tagView = (SentryAlarmTagView) ViewFinder.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      // All eight children were found; the cast still throws ClassCastException if the root is not
      // a MaterialCardView.
      return new SentryAlarmCardBinding2((MaterialCardView) rootView, alarmComeChooseIcon,
          container, imageEnd, imageStart, overlayTag, speedText, titleText, tagView);
    }
    // id holds the failing ID because the break skips the return; getResourceName gives its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
