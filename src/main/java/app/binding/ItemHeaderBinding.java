/*
 * Binds the item_header layout, whose root must be a LinearLayoutCompat, to its one required
 * child, headerTitle; inflate hands the new root to bind, which throws NullPointerException naming
 * the ID if headerTitle is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelreza.escort_auto.R;

import views.ViewFinder;

public final class ItemHeaderBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView headerTitle;

  public ItemHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent supplies layout parameters, and a true attachToParent needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerTitle;
      AppCompatTextView headerTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // The cast needs the passed root to be a LinearLayoutCompat; otherwise ClassCastException is
      // thrown after the lookup succeeded.
      return new ItemHeaderBinding((LinearLayoutCompat) rootView, headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
