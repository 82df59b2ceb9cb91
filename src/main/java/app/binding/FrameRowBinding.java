/*
 * Holds typed references to the views of the frame_row layout so callers can reach them without
 * repeated lookups. inflate builds the layout and hands its root to bind. bind looks up each
 * required child by ID in a fixed order and either returns a binding holding all of them or
 * throws, naming the first one it could not find. The constructor only stores the references, so
 * every field is set once and never changes, and getRoot returns the FrameLayout that bind was
 * given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import views.ViewFinder;

import com.pelreza.escort_auto.R;

public final class FrameRowBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final LinearLayoutCompat containerOne;

  @NonNull
  public final LinearLayoutCompat containerTwo;

  @NonNull
  public final AppCompatImageView iconOne;

  @NonNull
  public final AppCompatImageView iconTwo;

  @NonNull
  public final AppCompatImageView iconThree;

  @NonNull
  public final AppCompatTextView valueOne;

  @NonNull
  public final AppCompatTextView valueTwo;

  @NonNull
  public final AppCompatTextView valueThree;

  /**
   * The parameter order differs from the field declaration order, with the three icons before the
   * two containers, so positional callers such as bind must follow this parameter list.
   */
  public FrameRowBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatImageView iconOne, @NonNull AppCompatImageView iconTwo,
      @NonNull AppCompatImageView iconThree, @NonNull LinearLayoutCompat containerOne,
      @NonNull LinearLayoutCompat containerTwo, @NonNull AppCompatTextView valueOne,
      @NonNull AppCompatTextView valueTwo, @NonNull AppCompatTextView valueThree) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.containerOne = containerOne;
    this.containerTwo = containerTwo;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes LayoutInflater return the inflated layout itself rather than the parent,
    // so bind receives the layout root. The parent is still passed so that its layout params
    // apply.
    View root = inflater.inflate(R.layout.frame_row, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameRowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and leaves id
    // set to the ID that failed. For example, if label_text and icon_one are found but icon_two is
    // not, id holds R.id.icon_two when the throw below runs, and no later lookups happen.
    missingId: {
      id = R.id.label_text;
      AppCompatTextView labelText = ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.icon_one;
      AppCompatImageView iconOne = ViewFinder.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = R.id.icon_two;
      AppCompatImageView iconTwo = ViewFinder.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.icon_three;
      AppCompatImageView iconThree = ViewFinder.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = R.id.container_one;
      LinearLayoutCompat containerOne = ViewFinder.findChildViewById(rootView, id);
      if (containerOne == null) {
        break missingId;
      }

      id = R.id.container_two;
      LinearLayoutCompat containerTwo = ViewFinder.findChildViewById(rootView, id);
      if (containerTwo == null) {
        break missingId;
      }

      id = R.id.value_one;
      AppCompatTextView valueOne = ViewFinder.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.value_two;
      AppCompatTextView valueTwo = ViewFinder.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.value_three;
      AppCompatTextView valueThree = ViewFinder.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type throws ClassCastException
      // here.
      return new FrameRowBinding((FrameLayout) rootView, labelText, iconOne, iconTwo, iconThree,
          containerOne, containerTwo, valueOne, valueTwo, valueThree);
    }
    // getResourceName turns the integer ID into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
