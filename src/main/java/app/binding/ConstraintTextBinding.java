/*
 * Binds a view tree rooted at a ConstraintLayout that holds an icon, a status title, a status
 * container and a text view. The one-argument inflate calls the three-argument form with no
 * parent. That form inflates the layout, attaches it if asked and passes the root to bind. bind
 * looks up each child in order and builds a binding of final references.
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

import com.pelreza.escort_auto.R;

public final class ConstraintTextBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Filled from R.id.statusLayout.
   */
  @NonNull
  public final LinearLayoutCompat layout1;

  @NonNull
  public final AppCompatTextView statusTitle;

  /**
   * Filled from R.id.tv1, not from an id named title.
   */
  @NonNull
  public final AppCompatTextView title;

  /**
   * Takes statusTitle before layout1, which is not the order of the field declarations. bind
   * passes the arguments in this constructor order.
   */
  public ConstraintTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView statusTitle,
      @NonNull LinearLayoutCompat layout1, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.statusTitle = statusTitle;
    this.layout1 = layout1;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is never attached. The
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, this call returns the inflated root rather than the parent, so bind
    // receives the ConstraintLayout. Attaching happens below, and only if parent is non-null.
    View root = inflater.inflate(2131558501, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintTextBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If R.id.icon is found but R.id.statusTitle is not, id still holds R.id.statusTitle when the
    // block exits. The two later lookups never run.
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      AppCompatTextView statusTitle = ViewFinder.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      LinearLayoutCompat layout1 = ViewFinder.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. It runs only
      // after all four children are found.
      return new ConstraintTextBinding((ConstraintLayout) rootView, icon, statusTitle, layout1,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
