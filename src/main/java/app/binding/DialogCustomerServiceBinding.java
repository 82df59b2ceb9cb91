/*
 * inflate inflates the layout without attaching it, adds the root to the parent only when
 * attachToParent is set, and passes the root to bind. bind finds the close button by id and casts
 * the root to LinearLayoutCompat. A missing button throws a NullPointerException that carries the
 * id's resource name.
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
 * Typed references to the views of R.layout.dialog_customer_service_binding (the customer-service
 * dialog of com.pelreza.escort_auto.ui.main.service.customer.CustomerServiceDialog).
 */
public final class DialogCustomerServiceBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView btnClose;

  public DialogCustomerServiceBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnClose) {
    this.rootView = rootView;
    this.btnClose = btnClose;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout params resolve against it, while false leaves the
    // attaching to the step below.
    View root = inflater.inflate(R.layout.dialog_customer_service_binding, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomerServiceBinding bind(@NonNull View rootView) {
    int id = R.id.btn_close;
    AppCompatTextView btnClose = ViewFinder.findChildViewById(rootView, id);
    if (btnClose == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new DialogCustomerServiceBinding((LinearLayoutCompat) rootView, btnClose);
  }
}
