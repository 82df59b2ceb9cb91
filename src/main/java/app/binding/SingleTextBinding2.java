/*
 * Binds a layout made of a single AppCompatTextView. bind casts the root and stores that one view
 * as both rootView and textView, so there are no child lookups that can fail.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public final class SingleTextBinding2 {
  @NonNull
  public final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView textView;

  public SingleTextBinding2(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the text view itself. The view is added to parent
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(2131558555, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding2 bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null root would give a binding with null
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an AppCompatTextView.
    AppCompatTextView textView = (AppCompatTextView) rootView;

    return new SingleTextBinding2((AppCompatTextView) rootView, textView);
  }
}
