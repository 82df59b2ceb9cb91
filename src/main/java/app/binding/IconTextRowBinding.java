/*
 * Gives typed access to a row made of a leading text, an icon, a content area with its own text,
 * and a trailing text, all inside a LinearLayoutCompat root. Instances come from bind, either
 * directly or through inflate. bind resolves the five children in a fixed order and throws a
 * NullPointerException carrying the resource name of the first one that is absent. Callers reach
 * the root through the public rootView field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import views.ViewFinder;

public final class IconTextRowBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView leadingText;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatTextView contentText;

  @NonNull
  public final AppCompatTextView trailingText;

  /**
   * The arguments are stored as given with no checks; bind confirms each one is non-null before
   * calling this.
   */
  public IconTextRowBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView leadingText, @NonNull AppCompatImageView icon,
      @NonNull LinearLayout contentLayout, @NonNull AppCompatTextView contentText,
      @NonNull AppCompatTextView trailingText) {
    this.rootView = rootView;
    this.leadingText = leadingText;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.contentText = contentText;
    this.trailingText = trailingText;
  }

  @NonNull
  public static IconTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the row's own root reaches bind. A true attachToParent requires
    // a non-null parent.
    View root = inflater.inflate(2131558563, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTextRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the constructor's parameters. The first null breaks to the throw
    // with id still holding that view's ID, so later views are not examined.
    missingId: {
      id = 2131361994;
      AppCompatTextView leadingText = ViewFinder.findChildViewById(rootView, id);
      if (leadingText == null) {
        break missingId;
      }

      id = 2131362341;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362800;
      LinearLayout contentLayout = ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362801;
      AppCompatTextView contentText = ViewFinder.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = 2131362983;
      AppCompatTextView trailingText = ViewFinder.findChildViewById(rootView, id);
      if (trailingText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new IconTextRowBinding((LinearLayoutCompat) rootView, leadingText, icon, contentLayout,
          contentText, trailingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
