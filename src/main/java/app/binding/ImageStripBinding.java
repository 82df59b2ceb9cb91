/*
 * Binds a layout whose root is a LinearLayoutCompat holding ten image views, image1 through
 * image10. inflate creates the tree, optionally adds it to the parent and calls bind. bind
 * resolves the ten children in numeric order and either returns a binding holding all of them or
 * throws naming the first one it could not find. Unlike the other bindings in this package, this
 * class has no getRoot, so callers read the rootView field directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

/**
 * Every field is final and set only in the constructor, so a binding keeps pointing at the views
 * it was built with for its whole life.
 */
public final class ImageStripBinding {
   @NonNull
   public final LinearLayoutCompat rootView;

   @NonNull
   public final AppCompatImageView image1;

   /**
    * image10 is declared between image1 and image2, but the constructor still assigns it from the
    * parameter of the same name, so declaration order has no effect on which view each field
    * holds.
    */
   @NonNull
   public final AppCompatImageView image10;

   @NonNull
   public final AppCompatImageView image2;

   @NonNull
   public final AppCompatImageView image3;

   @NonNull
   public final AppCompatImageView image4;

   @NonNull
   public final AppCompatImageView image5;

   @NonNull
   public final AppCompatImageView image6;

   @NonNull
   public final AppCompatImageView image7;

   @NonNull
   public final AppCompatImageView image8;

   @NonNull
   public final AppCompatImageView image9;

   /**
    * Parameters run image1 to image10 in numeric order, matching the argument list in bind.
    * Swapping two of them would still compile, because all have the same type, but the fields
    * would then hold the wrong views.
    */
   public ImageStripBinding(
      @NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView image1,
      @NonNull AppCompatImageView image2,
      @NonNull AppCompatImageView image3,
      @NonNull AppCompatImageView image4,
      @NonNull AppCompatImageView image5,
      @NonNull AppCompatImageView image6,
      @NonNull AppCompatImageView image7,
      @NonNull AppCompatImageView image8,
      @NonNull AppCompatImageView image9,
      @NonNull AppCompatImageView image10
   ) {
      this.rootView = rootView;
      this.image1 = image1;
      this.image10 = image10;
      this.image2 = image2;
      this.image3 = image3;
      this.image4 = image4;
      this.image5 = image5;
      this.image6 = image6;
      this.image7 = image7;
      this.image8 = image8;
      this.image9 = image9;
   }

   @NonNull
   public static ImageStripBinding bind(@NonNull View rootView) {
      // id records the resource id being searched at each step, so the throw after the labelled
      // block can report which child was absent.
      int id;
      missingId: {
         // Each lookup is nested inside the previous one's success, so only the lowest-numbered
         // missing image is reported. For example, if image4 and image9 are both absent, id is
         // 2131362327 when the block exits, and image9 is never searched for.
         id = 2131362317;
         AppCompatImageView image1 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362317);
         if (image1 != null) {
            id = 2131362322;
            AppCompatImageView image2 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362322);
            if (image2 != null) {
               id = 2131362326;
               AppCompatImageView image3 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362326);
               if (image3 != null) {
                  id = 2131362327;
                  AppCompatImageView image4 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362327);
                  if (image4 != null) {
                     id = 2131362331;
                     AppCompatImageView image5 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362331);
                     if (image5 != null) {
                        id = 2131362333;
                        AppCompatImageView image6 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362333);
                        if (image6 != null) {
                           id = 2131362340;
                           AppCompatImageView image7 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362340);
                           if (image7 != null) {
                              id = 2131362343;
                              AppCompatImageView image8 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362343);
                              if (image8 != null) {
                                 id = 2131362344;
                                 AppCompatImageView image9 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362344);
                                 if (image9 != null) {
                                    id = 2131362349;
                                    AppCompatImageView image10 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362349);
                                    if (image10 != null) {
                                       // Reached only after all ten lookups returned non-null. The
                                       // root must be a LinearLayoutCompat, or the cast fails.
                                       return new ImageStripBinding(
                                          (LinearLayoutCompat)rootView,
                                          image1,
                                          image2,
                                          image3,
                                          image4,
                                          image5,
                                          image6,
                                          image7,
                                          image8,
                                          image9,
                                          image10
                                       );
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName converts the stored id into its resource name, which makes the
      // NullPointerException message readable.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ImageStripBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // The root is inflated without being attached and is added with addView only when
      // attachToParent is true. That call needs a non-null parent.
      View root = inflater.inflate(2131558580, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
