/*
 * Builds a card view tree from a layout resource and holds its parts. inflate creates the tree,
 * adds it to a parent if asked, and passes the root to bind. bind finds the four required children
 * and returns a binding that keeps them as final fields. The binding has no other state, and a
 * missing child makes bind throw a NullPointerException.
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
import views.ViewFinder;

import com.google.android.material.card.MaterialCardView;
import com.pelreza.escort_auto.R;

public final class CardImageBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final FrameLayout iconLayout;

  /**
   * Filled from R.id.icon4, not from an id named icon2.
   */
  @NonNull
  public final AppCompatImageView icon2;

  @NonNull
  public final AppCompatTextView title;

  public CardImageBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView icon,
      @NonNull FrameLayout iconLayout, @NonNull AppCompatImageView icon2,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconLayout = iconLayout;
    this.icon2 = icon2;
    this.title = title;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root itself, which bind needs. A non-null
    // parent still supplies layout params, and the attaching is done by hand below.
    View root = inflater.inflate(2131558557, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Every break leaves this block with id set to the lookup that failed. The success path
    // returns inside the block, so the code after it runs only on a miss. For example, if cardIcon
    // is found but iconContainer is null, id equals R.id.iconContainer when the block exits.
    missingId: {
      id = R.id.cardIcon;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      FrameLayout iconLayout = ViewFinder.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.icon4;
      AppCompatImageView icon2 = ViewFinder.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView. It runs only
      // after all four children are found.
      return new CardImageBinding((MaterialCardView) rootView, icon, iconLayout, icon2, title);
    }
    // getResourceName turns the failing numeric id back into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
