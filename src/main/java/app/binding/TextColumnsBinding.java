/*
 * Holds the five text views of a layout rooted in a LinearLayoutCompat; they are set once through
 * the constructor and read through public fields. bind fetches the five views in the order
 * declared and throws a NullPointerException with the resource name of the first missing one.
 * inflate only creates the layout, optionally adds it to the parent, and delegates to bind.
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

public final class TextColumnsBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView textOne;

  @NonNull
  public final AppCompatTextView textTwo;

  @NonNull
  public final AppCompatTextView textThree;

  @NonNull
  public final AppCompatTextView textFour;

  @NonNull
  public final AppCompatTextView textFive;

  public TextColumnsBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView textOne,
      @NonNull AppCompatTextView textTwo, @NonNull AppCompatTextView textThree,
      @NonNull AppCompatTextView textFour, @NonNull AppCompatTextView textFive) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TextColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself, which is what bind must receive. A true
    // attachToParent then adds it, and this requires a non-null parent.
    View root = inflater.inflate(2131558535, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextColumnsBinding bind(@NonNull View rootView) {
    int id;
    // Only one missing view is ever reported, because the first null ends the block. With textOne
    // present and textTwo absent, the message names ID 2131361955 even if later views are also
    // absent.
    missingId: {
      id = 2131361948;
      AppCompatTextView textOne = ViewFinder.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = 2131361955;
      AppCompatTextView textTwo = ViewFinder.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = 2131361972;
      AppCompatTextView textThree = ViewFinder.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = 2131361973;
      AppCompatTextView textFour = ViewFinder.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = 2131361981;
      AppCompatTextView textFive = ViewFinder.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      return new TextColumnsBinding((LinearLayoutCompat) rootView, textOne, textTwo, textThree,
          textFour, textFive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
