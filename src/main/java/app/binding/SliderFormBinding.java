/*
 * Binds a form rooted at a LinearLayoutCompat that holds a Material Slider, six AppCompatTextViews
 * and a MaterialTextView. Both inflate overloads end in bind. bind resolves the eight children in
 * declaration order and builds a binding of final references. The binding keeps no slider value of
 * its own, so values are read through the slider field.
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

import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;
import com.pelreza.escort_auto.R;

public final class SliderFormBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final AppCompatTextView next;

  @NonNull
  public final Slider slider;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView tv1;

  @NonNull
  public final AppCompatTextView tv2;

  @NonNull
  public final AppCompatTextView tv3;

  @NonNull
  public final MaterialTextView txt;

  /**
   * Six parameters are AppCompatTextViews, so swapping content, next, title, tv1, tv2 or tv3 still
   * compiles. bind passes them in field order.
   */
  public SliderFormBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView content,
      @NonNull AppCompatTextView next, @NonNull Slider slider, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView tv1, @NonNull AppCompatTextView tv2,
      @NonNull AppCompatTextView tv3, @NonNull MaterialTextView txt) {
    this.rootView = rootView;
    this.content = content;
    this.next = next;
    this.slider = slider;
    this.title = title;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.txt = txt;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a parent and no attaching. The caller places
    // getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated LinearLayoutCompat, not the parent, is what bind
    // receives.
    View root = inflater.inflate(2131558502, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderFormBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If the slider is missing, id stays R.id.slider, and the lookups for title through txt are
    // skipped.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewFinder.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatTextView next = ViewFinder.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.slider;
      // The slider is looked up third, after content and next. So if both next and slider are
      // missing, only next is reported.
      Slider slider = ViewFinder.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv1;
      AppCompatTextView tv1 = ViewFinder.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      AppCompatTextView tv2 = ViewFinder.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      AppCompatTextView tv3 = ViewFinder.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.txt;
      MaterialTextView txt = ViewFinder.findChildViewById(rootView, id);
      if (txt == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat. It runs only
      // after all eight children are found.
      return new SliderFormBinding((LinearLayoutCompat) rootView, content, next, slider, title, tv1,
          tv2, tv3, txt);
    }
    // getResourceName maps the failing numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
