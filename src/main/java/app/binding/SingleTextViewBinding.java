/*
 * Binds a linear root layout holding one required text view. inflate creates the layout from a
 * fixed resource, and bind looks up the text view and throws if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class SingleTextViewBinding {
    public final LinearLayoutCompat root;
    public final AppCompatTextView text;

    public SingleTextViewBinding(LinearLayoutCompat root, AppCompatTextView text) {
        this.root = root;
        this.text = text;
    }
    public LinearLayoutCompat getRoot() {
        return root;
    }
    public static SingleTextViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(2131558493, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static SingleTextViewBinding bind(View rootView) {
        // With only one child there is no id variable: the same literal appears in the lookup and
        // in the error message, and both must stay equal for the message to name the view that was
        // actually looked up.
        AppCompatTextView text = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361946);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(2131361946);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SingleTextViewBinding((LinearLayoutCompat) rootView, text);
    }
}
