/*
 * Gives typed access to a layout whose root is a LinearLayoutCompat holding one image view and one
 * text view. inflate builds the view tree, optionally adds it to a parent, and passes the root to
 * bind. bind looks up each child by id in a fixed order and stops at the first one that is not
 * found.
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

public final class IconTextBinding {
   @NonNull
   public final LinearLayoutCompat rootView;

   @NonNull
   public final AppCompatImageView icon;

   @NonNull
   public final AppCompatTextView text;

   public IconTextBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView icon, @NonNull AppCompatTextView text) {
      this.rootView = rootView;
      this.icon = icon;
      this.text = text;
   }

   @NonNull
   public static IconTextBinding bind(@NonNull View rootView) {
      // id is set just before each lookup, so when the labelled block is left early it still holds
      // the id of the first child that was not found.
      int id;
      missingId: {
         id = 2131362339;
         AppCompatImageView icon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362339);
         if (icon != null) {
            id = 2131362943;
            AppCompatTextView text = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362943);
            if (text != null) {
               return new IconTextBinding((LinearLayoutCompat)rootView, icon, text);
            }
         }
      }

      // For example, if the icon is found but the text lookup returns null, id is 2131362943 here,
      // and the message carries the resource name registered for that id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static IconTextBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // Passing false stops the inflater from attaching the root itself. Attaching is done below
      // with addView, which needs a non-null parent whenever attachToParent is true.
      View root = inflater.inflate(2131558554, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // bind runs whether or not the root was attached, so a layout missing a child throws even
      // after it has been added to the parent.
      return bind(root);
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      return this.rootView;
   }
}
