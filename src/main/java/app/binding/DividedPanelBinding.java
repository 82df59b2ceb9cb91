/*
 * Holds typed references to a panel layout's root, two switch texts, a title, a subtitle and two
 * dividers typed as plain View. inflate builds the layout and passes the root to bind. bind
 * resolves all six children before constructing the object, so no field is null. There is no
 * single-argument inflate here, so callers always pass a parent and an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class DividedPanelBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView dividedSwitchSubtitle;

  @NonNull
  public final AppCompatTextView dividedSwitchTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods for this child; textViewDivider
   * is typed the same way.
   */
  @NonNull
  public final View dividerThree;

  @NonNull
  public final AppCompatTextView textSubtitle;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final View textViewDivider;

  public DividedPanelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView dividedSwitchSubtitle,
      @NonNull AppCompatTextView dividedSwitchTitle, @NonNull View dividerThree,
      @NonNull AppCompatTextView textSubtitle, @NonNull AppCompatTextView textTitle,
      @NonNull View textViewDivider) {
    this.rootView = rootView;
    this.dividedSwitchSubtitle = dividedSwitchSubtitle;
    this.dividedSwitchTitle = dividedSwitchTitle;
    this.dividerThree = dividerThree;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.textViewDivider = textViewDivider;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DividedPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(2131558491, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividedPanelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with `id` still set to the child that was not found, and the
    // code after the block turns that id into the error text. Lookups go in ascending id order.
    missingId: {
      id = 2131361946;
      AppCompatTextView dividedSwitchSubtitle = ViewFinder.findChildViewById(rootView, id);
      if (dividedSwitchSubtitle == null) {
        break missingId;
      }

      id = 2131361953;
      AppCompatTextView dividedSwitchTitle = ViewFinder.findChildViewById(rootView, id);
      if (dividedSwitchTitle == null) {
        break missingId;
      }

      id = 2131362279;
      View dividerThree = ViewFinder.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = 2131362931;
      AppCompatTextView textSubtitle = ViewFinder.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = 2131363012;
      AppCompatTextView textTitle = ViewFinder.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = 2131363063;
      View textViewDivider = ViewFinder.findChildViewById(rootView, id);
      if (textViewDivider == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other type fails this cast after all children
      // were found.
      return new DividedPanelBinding((LinearLayoutCompat) rootView, dividedSwitchSubtitle,
          dividedSwitchTitle, dividerThree, textSubtitle, textTitle, textViewDivider);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown, so the message is
    // only built for ids those resources contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
