/*
 * Binds a LinearLayoutCompat tree that holds a MaterialToolbar, three AppCompatButtons and a
 * custom SwitchView. The no-parent inflate calls the full inflate, which passes the new root to
 * bind. bind checks the five children in order and either returns the binding or throws, naming
 * the first absent id. Click and switch listeners are not set up here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import views.ViewFinder;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.widget.SwitchView;

public final class ToolbarSwitchBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnLogout;

  @NonNull
  public final AppCompatButton btnRefresh;

  @NonNull
  public final AppCompatButton btnSetting;

  @NonNull
  public final SwitchView switchView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The three buttons share a type, so btnLogout, btnRefresh and btnSetting must be passed in this
   * order, as bind does.
   */
  public ToolbarSwitchBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnLogout, @NonNull AppCompatButton btnRefresh,
      @NonNull AppCompatButton btnSetting, @NonNull SwitchView switchView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnRefresh = btnRefresh;
    this.btnSetting = btnSetting;
    this.switchView = switchView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached and gets no layout params from a parent. The
    // caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this returns the inflated root for bind rather than the parent.
    View root = inflater.inflate(2131558527, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSwitchBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // If btnRefresh and switchView are both absent, only btnRefresh is named, because the first
    // break ends the search.
    missingId: {
      id = R.id.btnLogout;
      AppCompatButton btnLogout = ViewFinder.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      AppCompatButton btnRefresh = ViewFinder.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSetting;
      AppCompatButton btnSetting = ViewFinder.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.switchView;
      SwitchView switchView = ViewFinder.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // TabPagerBinding reads R.id.toolbar as a FrameLayout. In this layout, the view under that
      // id must be a MaterialToolbar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat. It runs only
      // after all five children are found.
      return new ToolbarSwitchBinding((LinearLayoutCompat) rootView, btnLogout, btnRefresh,
          btnSetting, switchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
