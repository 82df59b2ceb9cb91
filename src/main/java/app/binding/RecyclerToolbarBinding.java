/*
 * Holds typed references to a LinearLayoutCompat root and its list, toolbar and action text.
 * inflate builds the layout and passes the root to bind. bind fails on the first of the three
 * children it cannot find, and otherwise returns an instance with every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

public final class RecyclerToolbarBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppCompatTextView tvAction;

  public RecyclerToolbarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView list, @NonNull MaterialToolbar toolbar,
      @NonNull AppCompatTextView tvAction) {
    this.rootView = rootView;
    this.list = list;
    this.toolbar = toolbar;
    this.tvAction = tvAction;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(2131558545, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // `id` is updated before each lookup, so a break reports exactly the child that was not found.
    missingId: {
      id = 2131362714;
      RecyclerView list = ViewFinder.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // EditGuidelineBinding looks up the same id number for its toolbar.
      id = 2131362887;
      MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131362917;
      AppCompatTextView tvAction = ViewFinder.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new RecyclerToolbarBinding((LinearLayoutCompat) rootView, list, toolbar, tvAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
