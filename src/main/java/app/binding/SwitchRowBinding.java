/*
 * Binds a row layout whose root is a ConstraintLayout holding an image view, two SwitchView
 * widgets and a text view. inflate builds the row, optionally adds it to a parent and calls bind.
 * bind resolves the children in a fixed order, stopping with an exception at the first missing id.
 * getRoot hands back the root that bind cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.escort_auto.widget.SwitchView;

import views.ViewFinder;

public final class SwitchRowBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final AppCompatImageView icon;

   /**
    * switchView1 and switchView2 are the app's SwitchView class. bind casts them, so the layout
    * must declare that class at both ids.
    */
   @NonNull
   public final SwitchView switchView1;

   @NonNull
   public final SwitchView switchView2;

   @NonNull
   public final AppCompatTextView textView;

   public SwitchRowBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon,
      @NonNull SwitchView switchView1,
      @NonNull SwitchView switchView2,
      @NonNull AppCompatTextView textView
   ) {
      this.rootView = rootView;
      this.icon = icon;
      this.switchView1 = switchView1;
      this.switchView2 = switchView2;
      this.textView = textView;
   }

   @NonNull
   public static SwitchRowBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup, which lets the code after the labelled block report
      // the child that was missing.
      int id;
      missingId: {
         // The order is icon, switchView1, switchView2, then textView. If switchView2 and textView
         // are both absent, id is 2131362827 at the throw, and textView is never searched for.
         id = 2131362281;
         AppCompatImageView icon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362281);
         if (icon != null) {
            id = 2131362821;
            SwitchView switchView1 = (SwitchView) ViewFinder.findChildViewById(rootView, 2131362821);
            if (switchView1 != null) {
               id = 2131362827;
               SwitchView switchView2 = (SwitchView) ViewFinder.findChildViewById(rootView, 2131362827);
               if (switchView2 != null) {
                  id = 2131363021;
                  AppCompatTextView textView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363021);
                  if (textView != null) {
                     // Reached only when all four lookups returned non-null. A root that is not a
                     // ConstraintLayout fails here with ClassCastException.
                     return new SwitchRowBinding((ConstraintLayout)rootView, icon, switchView1, switchView2, textView);
                  }
               }
            }
         }
      }

      // getResourceName resolves the failing id through the root's resources, and its name becomes
      // part of the NullPointerException message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static SwitchRowBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // Inflation never attaches the root itself. When attachToParent is true, addView attaches it
      // and needs a non-null parent.
      View root = inflater.inflate(2131558525, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
