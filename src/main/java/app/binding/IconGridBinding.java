/*
 * Binds a LinearLayout holding ten required ImageViews, kept as fields icon1 to icon10. bind
 * fetches them one at a time in a fixed order and stops at the first null, reporting that view's
 * resource name in a NullPointerException. Only when all ten are present does it build the
 * binding. inflate produces the view tree from a fixed layout id before calling bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import views.ViewFinder;

public final class IconGridBinding {
  public final LinearLayout rootView;

  public final ImageView icon1;

  public final ImageView icon10;

  public final ImageView icon2;

  public final ImageView icon3;

  public final ImageView icon4;

  public final ImageView icon5;

  public final ImageView icon6;

  public final ImageView icon7;

  public final ImageView icon8;

  public final ImageView icon9;

  /**
   * Parameters follow the lexical order of the names, not the numeric one: icon10 comes second,
   * right after icon1. Passing views as icon1, icon2 up to icon10 would store icon2 in icon10 and
   * shift every later view into the wrong field.
   */
  public IconGridBinding(LinearLayout rootView, ImageView icon1,
      ImageView icon10, ImageView icon2, ImageView icon3,
      ImageView icon4, ImageView icon5, ImageView icon6,
      ImageView icon7, ImageView icon8, ImageView icon9) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon10 = icon10;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IconGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; it is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(2131558579, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconGridBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    // Lookup order decides the error: if both icon3 and icon7 are missing, the block exits at
    // icon3, so only icon3's id reaches the message and icon7 is never looked up.
    missingId: {
      id = 2131362317;
      ImageView icon1 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = 2131362322;
      ImageView icon10 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon10 == null) {
        break missingId;
      }

      id = 2131362326;
      ImageView icon2 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = 2131362327;
      ImageView icon3 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = 2131362331;
      ImageView icon4 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = 2131362333;
      ImageView icon5 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = 2131362340;
      ImageView icon6 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      id = 2131362343;
      ImageView icon7 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }

      id = 2131362344;
      ImageView icon8 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon8 == null) {
        break missingId;
      }

      id = 2131362349;
      ImageView icon9 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon9 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all ten
      // lookups succeeded.
      return new IconGridBinding((LinearLayout) rootView, icon1, icon10, icon2, icon3, icon4, icon5,
          icon6, icon7, icon8, icon9);
    }
    // getResourceName maps the saved id to its resource name; an id unknown to these Resources
    // would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
