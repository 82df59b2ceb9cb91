/*
 * Holds typed references to a LinearLayoutCompat root, three LinearLayoutCompat containers, two
 * SwitchView toggles and three texts. inflate builds the layout and passes the root to bind. bind
 * resolves all eight children in ascending id order and throws at the first one absent, so an
 * instance never carries a null field. There is no getRoot method, so callers use the public
 * rootView field. The three containers and three texts are matched by only two SwitchView fields,
 * ivFour and ivThree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelreza.escort_auto.widget.SwitchView;

import views.ViewFinder;

public final class SwitchPanelBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat baseSwitchFive;

  @NonNull
  public final LinearLayoutCompat baseSwitchFour;

  @NonNull
  public final LinearLayoutCompat baseSwitchThree;

  @NonNull
  public final SwitchView ivFour;

  @NonNull
  public final SwitchView ivThree;

  @NonNull
  public final AppCompatTextView tvFive;

  @NonNull
  public final AppCompatTextView tvFour;

  @NonNull
  public final AppCompatTextView tvThree;

  /**
   * Parameters come in same-type groups of three containers, two switches and three texts. The
   * compiler cannot catch a swap inside a group, so bind must pass them in this order.
   */
  public SwitchPanelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat baseSwitchFive, @NonNull LinearLayoutCompat baseSwitchFour,
      @NonNull LinearLayoutCompat baseSwitchThree, @NonNull SwitchView ivFour,
      @NonNull SwitchView ivThree, @NonNull AppCompatTextView tvFive,
      @NonNull AppCompatTextView tvFour, @NonNull AppCompatTextView tvThree) {
    this.rootView = rootView;
    this.baseSwitchFive = baseSwitchFive;
    this.baseSwitchFour = baseSwitchFour;
    this.baseSwitchThree = baseSwitchThree;
    this.ivFour = ivFour;
    this.ivThree = ivThree;
    this.tvFive = tvFive;
    this.tvFour = tvFour;
    this.tvThree = tvThree;
  }

  @NonNull
  public static SwitchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true the parent must be
    // non-null for addView below.
    View root = inflater.inflate(2131558574, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchPanelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup sets `id` first, so a break leaves it naming the absent child for the error path
    // after the block.
    missingId: {
      id = 2131362397;
      LinearLayoutCompat baseSwitchFive = ViewFinder.findChildViewById(rootView, id);
      if (baseSwitchFive == null) {
        break missingId;
      }

      id = 2131362398;
      LinearLayoutCompat baseSwitchFour = ViewFinder.findChildViewById(rootView, id);
      if (baseSwitchFour == null) {
        break missingId;
      }

      id = 2131362402;
      LinearLayoutCompat baseSwitchThree = ViewFinder.findChildViewById(rootView, id);
      if (baseSwitchThree == null) {
        break missingId;
      }

      id = 2131362818;
      SwitchView ivFour = ViewFinder.findChildViewById(rootView, id);
      if (ivFour == null) {
        break missingId;
      }

      id = 2131362823;
      SwitchView ivThree = ViewFinder.findChildViewById(rootView, id);
      if (ivThree == null) {
        break missingId;
      }

      id = 2131362923;
      AppCompatTextView tvFive = ViewFinder.findChildViewById(rootView, id);
      if (tvFive == null) {
        break missingId;
      }

      id = 2131362924;
      AppCompatTextView tvFour = ViewFinder.findChildViewById(rootView, id);
      if (tvFour == null) {
        break missingId;
      }

      id = 2131362952;
      AppCompatTextView tvThree = ViewFinder.findChildViewById(rootView, id);
      if (tvThree == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root and runs only after all eight children were
      // found.
      return new SwitchPanelBinding((LinearLayoutCompat) rootView, baseSwitchFive, baseSwitchFour,
          baseSwitchThree, ivFour, ivThree, tvFive, tvFour, tvThree);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
