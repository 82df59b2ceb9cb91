/*
 * Holds typed references to a screen layout's root, a toolbar, a list, a title, a subtitle, a
 * description, two edit fields with their container, and up to three guidelines. inflate builds
 * the layout and passes its root to bind. bind requires nine children and fails on the first one
 * it cannot find. The three guidelines are looked up without a check and stored as they are, so
 * they are the only fields a caller must test for null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

public final class EditGuidelineBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatEditText edLook;

  @NonNull
  public final AppCompatEditText edValue;

  /**
   * Null whenever the inflated layout lacks this guideline; guideline2 and guideline3 follow the
   * same rule.
   */
  @Nullable
  public final Guideline guideline1;

  @Nullable
  public final Guideline guideline2;

  @Nullable
  public final Guideline guideline3;

  @NonNull
  public final LinearLayoutCompat edContainer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppCompatTextView txtDesc;

  /**
   * The guideline parameters accept null. All parameters are positional, and several share a type,
   * so bind must pass them in exactly this order.
   */
  public EditGuidelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatEditText edLook,
      @NonNull AppCompatEditText edValue, @Nullable Guideline guideline1,
      @Nullable Guideline guideline2, @Nullable Guideline guideline3,
      @NonNull LinearLayoutCompat edContainer, @NonNull RecyclerView list,
      @NonNull AppCompatTextView subtitle, @NonNull MaterialToolbar toolbar,
      @NonNull AppCompatTextView txtDesc) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.edLook = edLook;
    this.edValue = edValue;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.edContainer = edContainer;
    this.list = list;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
    this.txtDesc = txtDesc;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the attach below calls addView on it, so it must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(2131558546, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditGuidelineBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    // The guidelines are optional and may be null.
    int id;
    // Every required lookup sets `id` first, so a break leaves `id` naming the child that is
    // absent. Checks run in ascending id order.
    missingId: {
      id = 2131362006;
      AppCompatTextView tvTitle = ViewFinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = 2131362150;
      AppCompatEditText edLook = ViewFinder.findChildViewById(rootView, id);
      if (edLook == null) {
        break missingId;
      }

      id = 2131362161;
      AppCompatEditText edValue = ViewFinder.findChildViewById(rootView, id);
      if (edValue == null) {
        break missingId;
      }

      // These lookups do not touch `id`, so an absent guideline neither stops binding nor can be
      // named in the error message.
      Guideline guideline1 = ViewFinder.findChildViewById(rootView, 2131362376);
      Guideline guideline2 = ViewFinder.findChildViewById(rootView, 2131362377);
      Guideline guideline3 = ViewFinder.findChildViewById(rootView, 2131362382);

      id = 2131362400;
      LinearLayoutCompat edContainer = ViewFinder.findChildViewById(rootView, id);
      if (edContainer == null) {
        break missingId;
      }

      id = 2131362717;
      RecyclerView list = ViewFinder.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131362876;
      AppCompatTextView subtitle = ViewFinder.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362887;
      // This is the same id number that RecyclerToolbarBinding looks up for its toolbar.
      MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131362932;
      AppCompatTextView txtDesc = ViewFinder.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only once every required child has been
      // found.
      return new EditGuidelineBinding((ConstraintLayout) rootView, tvTitle, edLook, edValue,
          guideline1, guideline2, guideline3, edContainer, list, subtitle, toolbar, txtDesc);
    }
    // getResourceName throws Resources.NotFoundException for an id these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
