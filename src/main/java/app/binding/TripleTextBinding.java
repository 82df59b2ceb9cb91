/*
 * Binds a LinearLayoutCompat row of three AppCompatTextViews: content, title and value. The layout
 * is inflated, optionally attached and passed to bind, which throws when any of the three is
 * absent.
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

import com.pelreza.escort_auto.R;

public final class TripleTextBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView content;

  /**
   * Filled from R.id.itemTitle.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView value;

  /**
   * All three child parameters are AppCompatTextViews, so passing them out of order still
   * compiles. Keep the order content, title, value, as bind does.
   */
  public TripleTextBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView content,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView value) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.value = value;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TripleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the row itself. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(2131558500, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripleTextBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If content is found but R.id.itemTitle is not, id holds R.id.itemTitle on exit and the
    // lookup for value never runs.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewFinder.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      AppCompatTextView value = ViewFinder.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat. It runs only
      // after all three children are found.
      return new TripleTextBinding((LinearLayoutCompat) rootView, content, title, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
