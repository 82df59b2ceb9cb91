/*
 * Wraps an inflated card whose root is a ConstraintLayout and exposes its title, subtitle,
 * container and icon children as final fields. inflate builds the view tree from a fixed layout
 * id, optionally adds it to a parent, then hands the root to bind. bind looks up every child by id
 * and throws a NullPointerException naming the first one it cannot find. Once built, the binding
 * keeps fixed references and never looks views up again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

public final class CardBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final FrameLayout container;

  public final AppCompatImageView iconImage;

  public CardBinding(ConstraintLayout rootView, AppCompatTextView titleText,
      AppCompatTextView subtitleText, FrameLayout container,
      AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.container = container;
    this.iconImage = iconImage;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root rather than the parent, so bind
    // gets the view it casts; passing parent still lets the inflater build matching layout params
    // for the root.
    View root = inflater.inflate(2131558524, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = 2131361946;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131361972;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362236;
      FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362342;
      AppCompatImageView iconImage = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // even after all four children were found.
      return new CardBinding((ConstraintLayout) rootView, titleText, subtitleText, container,
          iconImage);
    }
    // getResourceName turns the saved numeric id into its resource name, so the message names the
    // view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
