/*
 * Gives typed access to three text views under a LinearLayoutCompat root. inflate creates the
 * layout detached, attaches it to the parent only when asked, and passes the root to bind. bind
 * finds the three views in order and returns a binding only when all of them exist; otherwise it
 * throws a NullPointerException that names the absent ID.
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

public final class ThreeTextRowBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView textOne;

  @NonNull
  public final AppCompatTextView textTwo;

  @NonNull
  public final AppCompatTextView textThree;

  public ThreeTextRowBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView textOne, @NonNull AppCompatTextView textTwo,
      @NonNull AppCompatTextView textThree) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(2131558509, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131361946;
      AppCompatTextView textOne = ViewFinder.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = 2131361953;
      AppCompatTextView textTwo = ViewFinder.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = 2131363012;
      AppCompatTextView textThree = ViewFinder.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the cast requires the root to be a
      // LinearLayoutCompat.
      return new ThreeTextRowBinding((LinearLayoutCompat) rootView, textOne, textTwo, textThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
