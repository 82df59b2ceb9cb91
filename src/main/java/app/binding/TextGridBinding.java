/*
 * Binds a layout whose root is a LinearLayoutCompat holding four text views, text1 through text4.
 * inflate builds the tree, optionally attaches it and calls bind. bind looks the children up in
 * order and either builds the binding or throws naming the first absent id. getRoot returns the
 * root that bind received.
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

public final class TextGridBinding {
   @NonNull
   public final LinearLayoutCompat rootView;

   @NonNull
   public final AppCompatTextView text1;

   @NonNull
   public final AppCompatTextView text2;

   @NonNull
   public final AppCompatTextView text3;

   @NonNull
   public final AppCompatTextView text4;

   /**
    * The constructor stores the four text views in the order bind passes them. Since all share one
    * type, the argument order is the only thing tying each field to its id.
    */
   public TextGridBinding(
      @NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView text1,
      @NonNull AppCompatTextView text2,
      @NonNull AppCompatTextView text3,
      @NonNull AppCompatTextView text4
   ) {
      this.rootView = rootView;
      this.text1 = text1;
      this.text2 = text2;
      this.text3 = text3;
      this.text4 = text4;
   }

   @NonNull
   public static TextGridBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
         // Each lookup runs only after the previous one succeeded. For example, if text1 is
         // present but text2 is not, id is 2131361953 when the block exits.
         id = 2131361946;
         AppCompatTextView text1 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361946);
         if (text1 != null) {
            id = 2131361953;
            AppCompatTextView text2 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361953);
            if (text2 != null) {
               id = 2131362925;
               AppCompatTextView text3 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362925);
               if (text3 != null) {
                  id = 2131362954;
                  AppCompatTextView text4 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362954);
                  if (text4 != null) {
                     // Reached only after all four text views were found. The root must be a
                     // LinearLayoutCompat for this cast to succeed.
                     return new TextGridBinding((LinearLayoutCompat)rootView, text1, text2, text3, text4);
                  }
               }
            }
         }
      }

      // This is the only path out of bind other than the return above. The message carries the
      // resource name of whichever id was being searched when a lookup returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static TextGridBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // The root is inflated unattached and added with addView only when attachToParent is true.
      // That case requires a non-null parent.
      View root = inflater.inflate(2131558498, parent, false);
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
