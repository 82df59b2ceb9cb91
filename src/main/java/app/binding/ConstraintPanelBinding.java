/*
 * Holds typed references to a panel layout's root and ten named children, so callers can reach
 * them without repeated lookups. A caller gets an instance through inflate, which builds the
 * layout and hands the root to bind, or calls bind directly on a root it already has. bind
 * resolves every child before the constructor runs, so a finished instance never has a null field.
 * If any child is absent, bind throws instead of returning a partial object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

/**
 * Instances cannot change: every field is final and set once in the constructor.
 */
public final class ConstraintPanelBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView constraintSwitchSubtitle;

  @NonNull
  public final AppCompatTextView constraintSwitchTitle;

  @NonNull
  public final ConstraintLayout layoutSwitch;

  @NonNull
  public final ConstraintLayout layoutText;

  @NonNull
  public final AppCompatTextView switchMoreText;

  @NonNull
  public final AppCompatTextView textMoreText;

  @NonNull
  public final AppCompatImageView textRightArrow;

  @NonNull
  public final AppCompatImageView textSubTitleTag;

  @NonNull
  public final AppCompatTextView textSubtitle;

  @NonNull
  public final AppCompatTextView textTitle;

  /**
   * Arguments are matched only by position, and five of them share the type AppCompatTextView, so
   * swapping two in a call still compiles; bind passes them in the order declared here.
   */
  public ConstraintPanelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView constraintSwitchSubtitle,
      @NonNull AppCompatTextView constraintSwitchTitle, @NonNull ConstraintLayout layoutSwitch,
      @NonNull ConstraintLayout layoutText, @NonNull AppCompatTextView switchMoreText,
      @NonNull AppCompatTextView textMoreText, @NonNull AppCompatImageView textRightArrow,
      @NonNull AppCompatImageView textSubTitleTag, @NonNull AppCompatTextView textSubtitle,
      @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.constraintSwitchSubtitle = constraintSwitchSubtitle;
    this.constraintSwitchTitle = constraintSwitchTitle;
    this.layoutSwitch = layoutSwitch;
    this.layoutText = layoutText;
    this.switchMoreText = switchMoreText;
    this.textMoreText = textMoreText;
    this.textRightArrow = textRightArrow;
    this.textSubTitleTag = textSubTitleTag;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root has no parent and no layout params taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent is used only to build layout
    // params; any attach happens below through addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(2131558489, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a root that fails to bind has already been added to
    // the parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ConstraintPanelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block sends every failed lookup to the single error path below the block.
    // Because `id` is set just before each lookup, it still holds the child that was not found.
    // Checks run in ascending id order, so when several children are absent the lowest id is the
    // one reported.
    missingId: {
      id = 2131361946;
      AppCompatTextView constraintSwitchSubtitle = ViewFinder.findChildViewById(rootView, id);
      if (constraintSwitchSubtitle == null) {
        break missingId;
      }

      id = 2131361980;
      AppCompatTextView constraintSwitchTitle = ViewFinder.findChildViewById(rootView, id);
      if (constraintSwitchTitle == null) {
        break missingId;
      }

      id = 2131362073;
      ConstraintLayout layoutSwitch = ViewFinder.findChildViewById(rootView, id);
      if (layoutSwitch == null) {
        break missingId;
      }

      id = 2131362075;
      ConstraintLayout layoutText = ViewFinder.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = 2131362110;
      AppCompatTextView switchMoreText = ViewFinder.findChildViewById(rootView, id);
      if (switchMoreText == null) {
        break missingId;
      }

      id = 2131362111;
      AppCompatTextView textMoreText = ViewFinder.findChildViewById(rootView, id);
      if (textMoreText == null) {
        break missingId;
      }

      id = 2131362320;
      AppCompatImageView textRightArrow = ViewFinder.findChildViewById(rootView, id);
      if (textRightArrow == null) {
        break missingId;
      }

      id = 2131362338;
      AppCompatImageView textSubTitleTag = ViewFinder.findChildViewById(rootView, id);
      if (textSubTitleTag == null) {
        break missingId;
      }

      id = 2131362881;
      AppCompatTextView textSubtitle = ViewFinder.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = 2131362882;
      AppCompatTextView textTitle = ViewFinder.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a
      // LinearLayoutCompat; it runs only after all ten children were found.
      return new ConstraintPanelBinding((LinearLayoutCompat) rootView, constraintSwitchSubtitle,
          constraintSwitchTitle, layoutSwitch, layoutText, switchMoreText, textMoreText,
          textRightArrow, textSubTitleTag, textSubtitle, textTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, and
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
