/*
 * Binds a card layout whose LinearLayoutCompat root contains a header icon, a label, two nested
 * containers, two more icons, a RecyclerView and four text values. inflate creates the layout and
 * immediately calls bind. bind resolves the eleven children one after another and either builds
 * the binding or throws a NullPointerException naming the missing ID. The RecyclerView is only
 * located here; nothing in this class configures it. Fields are final, so a binding refers to the
 * same views for its whole life.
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
import androidx.recyclerview.widget.RecyclerView;
import views.ViewFinder;

public final class ListCardBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView headerIcon;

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
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView valueOne;

  @NonNull
  public final AppCompatTextView valueTwo;

  @NonNull
  public final AppCompatTextView valueThree;

  @NonNull
  public final AppCompatTextView valueFour;

  public ListCardBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView headerIcon,
      @NonNull AppCompatTextView labelText, @NonNull LinearLayoutCompat containerOne,
      @NonNull LinearLayoutCompat containerTwo, @NonNull AppCompatImageView iconOne,
      @NonNull AppCompatImageView iconTwo, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView valueOne, @NonNull AppCompatTextView valueTwo,
      @NonNull AppCompatTextView valueThree, @NonNull AppCompatTextView valueFour) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.labelText = labelText;
    this.containerOne = containerOne;
    this.containerTwo = containerTwo;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.recyclerView = recyclerView;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.valueFour = valueFour;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the card root instead of the parent, while still
    // letting the parent supply layout params. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(2131558507, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCardBinding bind(@NonNull View rootView) {
    int id;
    // Suppose the first six lookups succeed but the RecyclerView lookup returns null. The break
    // then leaves id at 2131362721, the message carries that ID's resource name, and the four
    // value lookups after it are never attempted.
    missingId: {
      id = 2131361951;
      AppCompatImageView headerIcon = ViewFinder.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = 2131362009;
      AppCompatTextView labelText = ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131362258;
      LinearLayoutCompat containerOne = ViewFinder.findChildViewById(rootView, id);
      if (containerOne == null) {
        break missingId;
      }

      id = 2131362265;
      LinearLayoutCompat containerTwo = ViewFinder.findChildViewById(rootView, id);
      if (containerTwo == null) {
        break missingId;
      }

      id = 2131362319;
      AppCompatImageView iconOne = ViewFinder.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131362339;
      AppCompatImageView iconTwo = ViewFinder.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131362721;
      RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362947;
      AppCompatTextView valueOne = ViewFinder.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = 2131362971;
      AppCompatTextView valueTwo = ViewFinder.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = 2131363010;
      AppCompatTextView valueThree = ViewFinder.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      id = 2131363025;
      AppCompatTextView valueFour = ViewFinder.findChildViewById(rootView, id);
      if (valueFour == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast requires the root to be a
      // LinearLayoutCompat.
      return new ListCardBinding((LinearLayoutCompat) rootView, headerIcon, labelText, containerOne,
          containerTwo, iconOne, iconTwo, recyclerView, valueOne, valueTwo, valueThree, valueFour);
    }
    // getResourceName resolves the integer ID to its full resource name. It throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
