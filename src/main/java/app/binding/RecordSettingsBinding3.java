/*
 * Binds a settings layout whose root is a LinearLayoutCompat holding twenty-eight child views: six
 * image views, a title and subtitle text, two plain line views, two RecordConfigSelectView items
 * and sixteen value text views. Callers use one of two inflate overloads, or call bind directly on
 * a root they inflated elsewhere. bind resolves the children one by one in a fixed order, and the
 * first one missing stops the search and throws with that child's resource name. Field order,
 * constructor parameter order and lookup order all follow the same sequence, so adding a view
 * means adding it consistently in all three places.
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

import com.pelreza.escort_auto.widget.RecordConfigSelectView;

import views.ViewFinder;

/**
 * Instances are built only through the public constructor or bind. bind guarantees that every
 * field is non-null, while a direct constructor call relies on the caller to pass non-null views.
 */
public final class RecordSettingsBinding3 {
   @NonNull
   public final LinearLayoutCompat rootView;

   /**
    * icon1 is found first. If the root has no child with its id, no other lookup runs and the
    * error names icon1's id.
    */
   @NonNull
   public final AppCompatImageView icon1;

   /**
    * mainTitle1 and subtitle1 are cast to AppCompatTextView in bind, so the layout must declare a
    * text view of that class, or a subclass of it, at those ids.
    */
   @NonNull
   public final AppCompatTextView mainTitle1;

   @NonNull
   public final AppCompatTextView subtitle1;

   /**
    * icon2 through icon6 are searched right after the two header texts and before the line views.
    * All of them are cast to AppCompatImageView.
    */
   @NonNull
   public final AppCompatImageView icon2;

   @NonNull
   public final AppCompatImageView icon3;

   @NonNull
   public final AppCompatImageView icon4;

   @NonNull
   public final AppCompatImageView icon5;

   @NonNull
   public final AppCompatImageView icon6;

   /**
    * line1 and line2 are typed as plain View. bind stores whatever view it finds at those ids
    * without a cast, so any view class in the layout is accepted there.
    */
   @NonNull
   public final View line1;

   @NonNull
   public final View line2;

   /**
    * configItem1 and configItem2 are cast to the app's RecordConfigSelectView. A different class
    * at those ids passes the null check but then fails with ClassCastException inside bind.
    */
   @NonNull
   public final RecordConfigSelectView configItem1;

   @NonNull
   public final RecordConfigSelectView configItem2;

   /**
    * valueText1 through valueText16 are resolved last, in numeric order. A missing value text is
    * reported only when every earlier child, including both config items, was found.
    */
   @NonNull
   public final AppCompatTextView valueText1;

   @NonNull
   public final AppCompatTextView valueText2;

   @NonNull
   public final AppCompatTextView valueText3;

   @NonNull
   public final AppCompatTextView valueText4;

   @NonNull
   public final AppCompatTextView valueText5;

   @NonNull
   public final AppCompatTextView valueText6;

   @NonNull
   public final AppCompatTextView valueText7;

   @NonNull
   public final AppCompatTextView valueText8;

   @NonNull
   public final AppCompatTextView valueText9;

   @NonNull
   public final AppCompatTextView valueText10;

   @NonNull
   public final AppCompatTextView valueText11;

   @NonNull
   public final AppCompatTextView valueText12;

   @NonNull
   public final AppCompatTextView valueText13;

   @NonNull
   public final AppCompatTextView valueText14;

   @NonNull
   public final AppCompatTextView valueText15;

   @NonNull
   public final AppCompatTextView valueText16;

   /**
    * The parameter list mirrors the field order exactly, and bind passes its local variables in
    * that same order. Because many parameters share the type AppCompatTextView, a reordering would
    * compile silently but bind the wrong views.
    */
   public RecordSettingsBinding3(
      @NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView icon1,
      @NonNull AppCompatTextView mainTitle1,
      @NonNull AppCompatTextView subtitle1,
      @NonNull AppCompatImageView icon2,
      @NonNull AppCompatImageView icon3,
      @NonNull AppCompatImageView icon4,
      @NonNull AppCompatImageView icon5,
      @NonNull AppCompatImageView icon6,
      @NonNull View line1,
      @NonNull View line2,
      @NonNull RecordConfigSelectView configItem1,
      @NonNull RecordConfigSelectView configItem2,
      @NonNull AppCompatTextView valueText1,
      @NonNull AppCompatTextView valueText2,
      @NonNull AppCompatTextView valueText3,
      @NonNull AppCompatTextView valueText4,
      @NonNull AppCompatTextView valueText5,
      @NonNull AppCompatTextView valueText6,
      @NonNull AppCompatTextView valueText7,
      @NonNull AppCompatTextView valueText8,
      @NonNull AppCompatTextView valueText9,
      @NonNull AppCompatTextView valueText10,
      @NonNull AppCompatTextView valueText11,
      @NonNull AppCompatTextView valueText12,
      @NonNull AppCompatTextView valueText13,
      @NonNull AppCompatTextView valueText14,
      @NonNull AppCompatTextView valueText15,
      @NonNull AppCompatTextView valueText16
   ) {
      this.rootView = rootView;
      this.icon1 = icon1;
      this.mainTitle1 = mainTitle1;
      this.subtitle1 = subtitle1;
      this.icon2 = icon2;
      this.icon3 = icon3;
      this.icon4 = icon4;
      this.icon5 = icon5;
      this.icon6 = icon6;
      this.line1 = line1;
      this.line2 = line2;
      this.configItem1 = configItem1;
      this.configItem2 = configItem2;
      this.valueText1 = valueText1;
      this.valueText2 = valueText2;
      this.valueText3 = valueText3;
      this.valueText4 = valueText4;
      this.valueText5 = valueText5;
      this.valueText6 = valueText6;
      this.valueText7 = valueText7;
      this.valueText8 = valueText8;
      this.valueText9 = valueText9;
      this.valueText10 = valueText10;
      this.valueText11 = valueText11;
      this.valueText12 = valueText12;
      this.valueText13 = valueText13;
      this.valueText14 = valueText14;
      this.valueText15 = valueText15;
      this.valueText16 = valueText16;
   }

   @NonNull
   public static RecordSettingsBinding3 bind(@NonNull View rootView) {
      // id always holds the id of the lookup currently being tried, so after the labelled block it
      // names the child whose lookup failed.
      int id;
      missingId: {
         // The nesting means each lookup runs only if all earlier ones succeeded. The cost is at
         // most twenty-eight id searches on success, and fewer when a child is missing early.
         id = 2131361951;
         AppCompatImageView icon1 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131361951);
         if (icon1 != null) {
            id = 2131361990;
            AppCompatTextView mainTitle1 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361990);
            if (mainTitle1 != null) {
               id = 2131361991;
               AppCompatTextView subtitle1 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361991);
               if (subtitle1 != null) {
                  id = 2131362324;
                  AppCompatImageView icon2 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362324);
                  if (icon2 != null) {
                     id = 2131362325;
                     AppCompatImageView icon3 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362325);
                     if (icon3 != null) {
                        id = 2131362345;
                        AppCompatImageView icon4 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362345);
                        if (icon4 != null) {
                           id = 2131362346;
                           AppCompatImageView icon5 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362346);
                           if (icon5 != null) {
                              id = 2131362347;
                              AppCompatImageView icon6 = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362347);
                              if (icon6 != null) {
                                 id = 2131362371;
                                 // No cast is applied here, so this step can fail only by the
                                 // lookup returning null, not by a type mismatch.
                                 View line1 = ViewFinder.findChildViewById(rootView, 2131362371);
                                 if (line1 != null) {
                                    id = 2131362373;
                                    View line2 = ViewFinder.findChildViewById(rootView, 2131362373);
                                    if (line2 != null) {
                                       id = 2131362672;
                                       // If configItem1 is missing, id is 2131362672 when control
                                       // leaves the block. The value texts are never searched, and
                                       // the error names that id's resource.
                                       RecordConfigSelectView configItem1 = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, 2131362672);
                                       if (configItem1 != null) {
                                          id = 2131362673;
                                          RecordConfigSelectView configItem2 = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, 2131362673);
                                          if (configItem2 != null) {
                                             id = 2131362938;
                                             // From here on, every lookup targets an
                                             // AppCompatTextView. Their ids are not contiguous, so
                                             // each one is written out instead of computed.
                                             AppCompatTextView valueText1 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362938);
                                             if (valueText1 != null) {
                                                id = 2131362939;
                                                AppCompatTextView valueText2 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362939);
                                                if (valueText2 != null) {
                                                   id = 2131362944;
                                                   AppCompatTextView valueText3 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362944);
                                                   if (valueText3 != null) {
                                                      id = 2131362945;
                                                      AppCompatTextView valueText4 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362945);
                                                      if (valueText4 != null) {
                                                         id = 2131362946;
                                                         AppCompatTextView valueText5 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362946);
                                                         if (valueText5 != null) {
                                                            id = 2131362990;
                                                            AppCompatTextView valueText6 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362990);
                                                            if (valueText6 != null) {
                                                               id = 2131362991;
                                                               AppCompatTextView valueText7 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362991);
                                                               if (valueText7 != null) {
                                                                  id = 2131362992;
                                                                  AppCompatTextView valueText8 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362992);
                                                                  if (valueText8 != null) {
                                                                     id = 2131363004;
                                                                     AppCompatTextView valueText9 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363004);
                                                                     if (valueText9 != null) {
                                                                        id = 2131363006;
                                                                        AppCompatTextView valueText10 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363006);
                                                                        if (valueText10 != null) {
                                                                           id = 2131363012;
                                                                           AppCompatTextView valueText11 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363012);
                                                                           if (valueText11 != null) {
                                                                              id = 2131363013;
                                                                              AppCompatTextView valueText12 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363013);
                                                                              if (valueText12 != null) {
                                                                                 id = 2131363014;
                                                                                 AppCompatTextView valueText13 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363014);
                                                                                 if (valueText13 != null) {
                                                                                    id = 2131363017;
                                                                                    AppCompatTextView valueText14 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363017);
                                                                                    if (valueText14 != null) {
                                                                                       id = 2131363019;
                                                                                       AppCompatTextView valueText15 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363019);
                                                                                       if (valueText15 != null) {
                                                                                          id = 2131363020;
                                                                                          // valueText16 is the last lookup. When it is found,
                                                                                          // the binding is built immediately.
                                                                                          AppCompatTextView valueText16 = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363020);
                                                                                          if (valueText16 != null) {
                                                                                             // Reached only when all twenty-eight lookups
                                                                                             // returned non-null. The root itself must be a
                                                                                             // LinearLayoutCompat, or this cast throws
                                                                                             // ClassCastException.
                                                                                             return new RecordSettingsBinding3(
                                                                                                (LinearLayoutCompat)rootView,
                                                                                                icon1,
                                                                                                mainTitle1,
                                                                                                subtitle1,
                                                                                                icon2,
                                                                                                icon3,
                                                                                                icon4,
                                                                                                icon5,
                                                                                                icon6,
                                                                                                line1,
                                                                                                line2,
                                                                                                configItem1,
                                                                                                configItem2,
                                                                                                valueText1,
                                                                                                valueText2,
                                                                                                valueText3,
                                                                                                valueText4,
                                                                                                valueText5,
                                                                                                valueText6,
                                                                                                valueText7,
                                                                                                valueText8,
                                                                                                valueText9,
                                                                                                valueText10,
                                                                                                valueText11,
                                                                                                valueText12,
                                                                                                valueText13,
                                                                                                valueText14,
                                                                                                valueText15,
                                                                                                valueText16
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
                        }
                     }
                  }
               }
            }
         }
      }

      // Only reached by leaving the labelled block early. getResourceName resolves id against the
      // root's resources to produce a readable name.
      String missingId = rootView.getResources().getResourceName(id);
      // A NullPointerException is used to report a missing view, and its message carries the
      // resource name found above.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static RecordSettingsBinding3 inflate(@NonNull LayoutInflater inflater) {
      // This overload passes a null parent and false, so the root is neither attached nor given
      // layout params from a parent. Callers must add it to a view hierarchy themselves.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static RecordSettingsBinding3 inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
   ) {
      // Inflation always uses false for attachment. When a parent is given, it still supplies the
      // layout params for the new root.
      View root = inflater.inflate(2131558497, parent, false);
      // Attaching is done manually after inflation, and a true flag with a null parent fails at
      // addView. bind then runs on the attached or detached root the same way.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      // Returns the LinearLayoutCompat that bind cast from its argument, the same object that
      // inflate created or that the caller passed in.
      return this.rootView;
   }
}
