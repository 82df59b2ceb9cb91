/*
 * Binds an existing LinearLayout row with an AppCompatImageView and an AppCompatTextView. There is
 * no inflate method, so the caller must supply a root that has already been inflated. bind finds
 * the image, then the text view, and throws with the resource name of the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelreza.escort_auto.R;

import views.ViewFinder;

public final class ImageTextBinding {
  public final LinearLayout rootView;

  public final AppCompatImageView imageView;

  public final AppCompatTextView textView;

  public ImageTextBinding(LinearLayout rootView, AppCompatImageView imageView,
      AppCompatTextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding bind(View rootView) {
    // On leaving the block early, id holds the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView imageView = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The text id is read from a library package's R class, not the app's. The lookup succeeds
      // only when the view's id in the layout equals that value.
      id = com.youth.banner.R.id.text;
      AppCompatTextView textView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ImageTextBinding((LinearLayout) rootView, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
