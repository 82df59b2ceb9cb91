/*
 * Binds a LinearLayoutCompat root to two required text views. inflate creates the hierarchy and
 * passes it to bind, which fails with the missing view's resource name if either child is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class TwoTextBinding {

    public final LinearLayoutCompat rootLayout;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public TwoTextBinding(LinearLayoutCompat rootLayout, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    public static TwoTextBinding bind(View rootView) {
        // Uses the same two child IDs as the title and subtitle lookups in the slider and wheel
        // picker bindings.
        int id = 2131361946;
        // Required children are checked in turn; the first missing one is reported after this block.
        missing:
        {
            final var titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missing;
            }
            id = 2131361953;
            final var subtitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missing;
            }
            // Reached only when both lookups succeed. The cast requires the root to be a
            // LinearLayoutCompat, otherwise ClassCastException is thrown.
            return new TwoTextBinding((LinearLayoutCompat) rootView, titleText, subtitleText);
        }
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    public static TwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. With attachToParent true, parent must be non-null or addView
        // throws NullPointerException.
        final var view = inflater.inflate(2131558514, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
