/*
 * Binds a layout whose root is a ConstraintLayout holding two image views, action1 and action2.
 * inflate creates the root and hands it to bind, which finds both children by id or throws naming
 * the first one missing. action1 is found by a literal id, while action2 is found through the
 * R.id.image constant.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.escort_auto.R;

import views.ViewFinder;

public final class ImagePairBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final AppCompatImageView action1;

   @NonNull
   public final AppCompatImageView action2;

   public ImagePairBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView action1,
      @NonNull AppCompatImageView action2
   ) {
      this.rootView = rootView;
      this.action1 = action1;
      this.action2 = action2;
   }

   @NonNull
   public static ImagePairBinding bind(@NonNull View rootView) {
      // Because id tracks the lookup in progress, the error message names action1's id if that
      // lookup fails and action2's id if only the second one fails.
      int id;
      missingId: {
         id = 2131361955;
         AppCompatImageView action1 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131361955);
         if (action1 != null) {
            id = R.id.image;
            AppCompatImageView action2 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, R.id.image);
            if (action2 != null) {
               // Reached only when both lookups returned non-null. The cast requires the root
               // handed to bind to be a ConstraintLayout, or it fails with ClassCastException.
               return new ImagePairBinding((ConstraintLayout)rootView, action1, action2);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ImagePairBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // The root is inflated with false and attached afterwards only if attachToParent is true. A
      // true flag with a null parent fails at addView.
      View root = inflater.inflate(2131558553, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public ConstraintLayout getRoot() {
      // Returns the same ConstraintLayout that bind received, not a copy.
      return this.rootView;
   }
}
