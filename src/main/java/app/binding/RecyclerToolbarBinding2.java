/*
 * Wraps a linear root layout holding a list view, a toolbar and a title text view. inflate creates
 * the layout and passes it to bind. bind checks the three children in order, list first, and
 * builds the binding only when all are present; otherwise it throws with the resource name of the
 * first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

public final class RecyclerToolbarBinding2 {
    public final LinearLayoutCompat root;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;
    public final AppCompatTextView titleText;

    public RecyclerToolbarBinding2(LinearLayoutCompat root, RecyclerView recyclerView, MaterialToolbar toolbar, AppCompatTextView titleText) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static RecyclerToolbarBinding2 inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Because inflation is detached and the view is added by hand, parent may be null only
        // when attachToParent is false; with true and a null parent, the addView call throws a
        // NullPointerException.
        View root = layoutInflater.inflate(2131558547, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerToolbarBinding2 bind(View rootView) {
        int id = 2131362720;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, 2131362720);
        if (recyclerView != null) {
            id = 2131362887;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, 2131362887);
            if (toolbar != null) {
                id = 2131362917;
                AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362917);
                if (titleText != null) {
                    // The root cast assumes the layout's top view is a LinearLayoutCompat. Any
                    // other root type fails here with a ClassCastException, after all the child
                    // lookups have already succeeded.
                    return new RecyclerToolbarBinding2((LinearLayoutCompat) rootView, recyclerView, toolbar, titleText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
