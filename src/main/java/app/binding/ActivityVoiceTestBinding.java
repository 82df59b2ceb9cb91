/*
 * inflate never attaches during inflation; it adds the root to the parent only when asked and then
 * calls bind. bind looks up the one required child by id and casts the root to a FrameLayout. A
 * missing child ends in a NullPointerException that names the resource, so the layout and this
 * class must keep the same ids.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.EscortVoiceView;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.activity_voice_test_binding (the voice test screen of
 * com.pelreza.escort_auto.third.voice.VoiceTestActivity).
 */
public final class ActivityVoiceTestBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EscortVoiceView voiceView;

  public ActivityVoiceTestBinding(@NonNull FrameLayout rootView, @NonNull EscortVoiceView voiceView) {
    this.rootView = rootView;
    this.voiceView = voiceView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_voice_test_binding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceTestBinding bind(@NonNull View rootView) {
    int id = R.id.voice_view;
    EscortVoiceView voiceView = ViewFinder.findChildViewById(rootView, id);
    if (voiceView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    return new ActivityVoiceTestBinding((FrameLayout) rootView, voiceView);
  }
}
