/*
 * Binds a two-text row whose root is a LinearLayoutCompat, exposing both text views and the root
 * through final fields and getRoot. bind checks firstText before secondText, so when both are
 * absent the error names firstText's ID. inflate creates the layout and routes its root through
 * bind.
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

public final class TwoTextRowBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  public TwoTextRowBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView firstText,
      @NonNull AppCompatTextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the row root rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(2131558508, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362928;
      AppCompatTextView firstText = ViewFinder.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362930;
      AppCompatTextView secondText = ViewFinder.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new TwoTextRowBinding((LinearLayoutCompat) rootView, firstText, secondText);
    }
    // getResourceName puts the readable resource name in the message in place of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
