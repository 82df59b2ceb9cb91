/*
 * Binds a layout whose root is a LinearLayoutCompat holding seven text views, text1 through text7.
 * inflate creates the tree, optionally attaches it and calls bind. bind resolves the seven
 * children in numeric order and throws with the resource name of the first one it cannot find.
 * getRoot returns the same root object that bind received.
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

public final class SevenTextBinding {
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

   @NonNull
   public final AppCompatTextView text5;

   @NonNull
   public final AppCompatTextView text6;

   @NonNull
   public final AppCompatTextView text7;

   /**
    * The parameter order text1 to text7 matches both the field order and the argument list in
    * bind. All seven share one type, so an argument swap would go unnoticed by the compiler.
    */
   public SevenTextBinding(
      @NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView text1,
      @NonNull AppCompatTextView text2,
      @NonNull AppCompatTextView text3,
      @NonNull AppCompatTextView text4,
      @NonNull AppCompatTextView text5,
      @NonNull AppCompatTextView text6,
      @NonNull AppCompatTextView text7
   ) {
      this.rootView = rootView;
      this.text1 = text1;
      this.text2 = text2;
      this.text3 = text3;
      this.text4 = text4;
      this.text5 = text5;
      this.text6 = text6;
      this.text7 = text7;
   }

   @NonNull
   public static SevenTextBinding bind(@NonNull View rootView) {
      // id is overwritten before every lookup, so on failure it identifies exactly the child that
      // returned null.
      int id;
      missingId: {
         // Lookups nest one inside another, so the second runs only if the first succeeded, and so
         // on. For example, if text3 is absent, id is 2131362959 when the block exits, and text4
         // to text7 are never searched.
         id = 2131361953;
         AppCompatTextView text1 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361953);
         if (text1 != null) {
            id = 2131362931;
            AppCompatTextView text2 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362931);
            if (text2 != null) {
               id = 2131362959;
               AppCompatTextView text3 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362959);
               if (text3 != null) {
                  id = 2131362960;
                  AppCompatTextView text4 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362960);
                  if (text4 != null) {
                     id = 2131362961;
                     AppCompatTextView text5 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362961);
                     if (text5 != null) {
                        id = 2131362962;
                        AppCompatTextView text6 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362962);
                        if (text6 != null) {
                           id = 2131363011;
                           AppCompatTextView text7 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363011);
                           if (text7 != null) {
                              // Reached only when all seven text views were found. The root must
                              // be a LinearLayoutCompat, or the cast fails.
                              return new SevenTextBinding((LinearLayoutCompat)rootView, text1, text2, text3, text4, text5, text6, text7);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // The stored id is turned into its resource name for the exception message, so the log names
      // the missing view instead of a raw number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static SevenTextBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // The root is inflated without attachment and is added to the parent only when
      // attachToParent is true. In that case the parent must not be null.
      View root = inflater.inflate(2131558499, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      // Gives callers the root view to place on screen or to pass to a container.
      return this.rootView;
   }
}
