/*
 * Wraps a layout with two required text views: inflate builds it and hands the root to bind, which
 * resolves both children by id and throws on the first one missing. getRoot exposes the outer
 * layout that bind cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import views.ViewFinder;

public final class ItemTextBinding {
    public final LinearLayoutCompat rootView;

    public final AppCompatTextView textOne;

    public final AppCompatTextView textTwo;

    public ItemTextBinding(LinearLayoutCompat rootView, AppCompatTextView textOne,
                           AppCompatTextView textTwo) {
        this.rootView = rootView;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ItemTextBinding bind(View rootView) {
        int id;
        // A null lookup breaks here with id left at the failing value; if textOne resolves but
        // textTwo does not, the exception names the resource for 2131361953.
        missingId:
        {
            id = 2131361946;
            AppCompatTextView textOne = ViewFinder.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = 2131361953;
            AppCompatTextView textTwo = ViewFinder.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            // The cast to LinearLayoutCompat happens only once both children exist.
            return new ItemTextBinding((LinearLayoutCompat) rootView, textOne, textTwo);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ItemTextBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558494, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
