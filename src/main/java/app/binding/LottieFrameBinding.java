/*
 * Binds a FrameLayout root that holds one LottieAnimationView, so callers can drive the animation
 * through a typed field. inflate builds the layout and passes it to bind. bind throws a
 * NullPointerException naming the ID if the animation view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import views.ViewFinder;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieFrameBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  public LottieFrameBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @NonNull
  public static LottieFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated FrameLayout, not the parent, reaches bind. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(2131558564, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362426;
      LottieAnimationView animationView = ViewFinder.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new LottieFrameBinding((FrameLayout) rootView, animationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
