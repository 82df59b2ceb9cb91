/*
 * bind looks up four text views in a fixed order inside a labelled block. The first one missing
 * breaks out with its id still in id, and the code after the block turns that id into a
 * NullPointerException naming the resource. Only when all four are found does the block return a
 * binding, with the root cast to LinearLayoutCompat.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelreza.escort_auto.R;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.record_permission_binding (the denied-permissions
 * prompt of app.permission.dialog.RecordPermissionDeniedDialog).
 */
public final class RecordPermissionBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView deniedText;

  @NonNull
  public final AppCompatTextView confirmButton;

  @NonNull
  public final AppCompatTextView cancelButton;

  public RecordPermissionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView deniedText,
      @NonNull AppCompatTextView confirmButton, @NonNull AppCompatTextView cancelButton) {
    this.rootView = rootView;
    this.title = title;
    this.deniedText = deniedText;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added below only when asked.
    View root = inflater.inflate(R.layout.record_permission_binding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordPermissionBinding bind(@NonNull View rootView) {
    int id;
    // The label lets a failed lookup skip the rest and reach the single error path. If tv_title is
    // found but tv_denied_permissions is not, id holds R.id.tv_denied_permissions when the
    // exception is built.
    missingId: {
      id = R.id.tv_title;
      AppCompatTextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.tv_denied_permissions;
      AppCompatTextView deniedText = ViewFinder.findChildViewById(rootView, id);
      if (deniedText == null) {
        break missingId;
      }
      id = R.id.btn_confirm;
      AppCompatTextView confirmButton = ViewFinder.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      id = R.id.btn_cancel;
      AppCompatTextView cancelButton = ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      return new RecordPermissionBinding((LinearLayoutCompat) rootView, title, deniedText,
          confirmButton, cancelButton);
    }
    // Reached only through a break, so id always holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
