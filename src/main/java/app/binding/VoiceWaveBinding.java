/*
 * Binds a LinearLayoutCompat tree that holds an icon, a title and a custom VoiceWaveView. inflate
 * creates the root, and bind resolves the three children in order. This class has no getRoot
 * method, so the root is reached only through the public rootView field.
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
import views.ViewFinder;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.VoiceWaveView;

public final class VoiceWaveBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Filled from R.id.waveTitle.
   */
  @NonNull
  public final AppCompatTextView title;

  /**
   * A VoiceWaveView found under R.id.voiceWave. The binding holds the reference only and does not
   * drive the view.
   */
  @NonNull
  public final VoiceWaveView voiceWave;

  public VoiceWaveBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView title, @NonNull VoiceWaveView voiceWave) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.voiceWave = voiceWave;
  }

  @NonNull
  public static VoiceWaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the root for bind. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(2131558582, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceWaveBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If the icon is found but R.id.waveTitle is missing, id holds R.id.waveTitle on exit and the
    // voiceWave lookup is skipped.
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.waveTitle;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.voiceWave;
      VoiceWaveView voiceWave = ViewFinder.findChildViewById(rootView, id);
      if (voiceWave == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat. It runs only
      // after all three children are found.
      return new VoiceWaveBinding((LinearLayoutCompat) rootView, icon, title, voiceWave);
    }
    // getResourceName turns the failing numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
