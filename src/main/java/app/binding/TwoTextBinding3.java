/*
 * Binds a layout whose root is a LinearLayoutCompat holding two text views, text1 and text2.
 * Callers may use the single-argument inflate, which leaves the root detached, or the
 * three-argument form, which can attach it. Both end in bind, which finds the two children by id
 * or throws naming the one missing.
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

public final class TwoTextBinding3 {
   @NonNull
   public final LinearLayoutCompat rootView;

   @NonNull
   public final AppCompatTextView text1;

   @NonNull
   public final AppCompatTextView text2;

   public TwoTextBinding3(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView text1, @NonNull AppCompatTextView text2) {
      this.rootView = rootView;
      this.text1 = text1;
      this.text2 = text2;
   }

   @NonNull
   public static TwoTextBinding3 bind(@NonNull View rootView) {
      // id holds the id of the lookup in progress, so the throw below reports text1's id if the
      // first lookup fails, and text2's id if only the second fails.
      int id;
      missingId: {
         id = 2131361996;
         AppCompatTextView text1 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361996);
         if (text1 != null) {
            id = 2131362801;
            AppCompatTextView text2 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362801);
            if (text2 != null) {
               // Reached only when both text views were found. The root must be a
               // LinearLayoutCompat or the cast fails.
               return new TwoTextBinding3((LinearLayoutCompat)rootView, text1, text2);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static TwoTextBinding3 inflate(@NonNull LayoutInflater inflater) {
      // Passing a null parent and false means the root gets no layout params from a parent and is
      // not attached. The caller must place it into a view hierarchy.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static TwoTextBinding3 inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // Inflation itself never attaches. When attachToParent is true, the addView below does so
      // and needs a non-null parent.
      View root = inflater.inflate(2131558526, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      return this.rootView;
   }
}
