/*
 * Binds a layout whose root is itself an AppCompatTextView and which has no children to look up.
 * inflate creates that view, optionally attaches it and passes it to bind, which only casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public final class SingleTextBinding {
   @NonNull
   public final AppCompatTextView rootView;

   public SingleTextBinding(@NonNull AppCompatTextView rootView) {
      this.rootView = rootView;
   }

   @NonNull
   public static SingleTextBinding bind(@NonNull View rootView) {
      // The explicit null check throws with the message "rootView" instead of wrapping null. A
      // non-null root of another view class fails at the cast instead.
      if (rootView != null) {
         return new SingleTextBinding((AppCompatTextView)rootView);
      } else {
         throw new NullPointerException("rootView");
      }
   }

   @NonNull
   public static SingleTextBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // If attachToParent is true, the parent must be non-null for addView to succeed.
      View root = inflater.inflate(2131558581, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public AppCompatTextView getRoot() {
      return this.rootView;
   }
}
