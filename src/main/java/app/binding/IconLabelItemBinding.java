/*
 * Wraps a layout whose root is a LinearLayoutCompat holding an icon and a label, giving typed
 * access to both. inflate creates the layout with the given inflater and passes its root to bind.
 * bind looks up the icon first and the label second, and it throws a NullPointerException naming
 * the first ID it cannot find, so a returned binding always has both views set.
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
import views.ViewFinder;

public final class IconLabelItemBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView label;

  public IconLabelItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(2131558561, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconLabelItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362328;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362943;
      AppCompatTextView label = ViewFinder.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new IconLabelItemBinding((LinearLayoutCompat) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
