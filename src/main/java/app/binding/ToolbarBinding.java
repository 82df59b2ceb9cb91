/*
 * Gives typed access to a layout whose root is a LinearLayoutCompat holding a MaterialToolbar.
 * inflate delegates to inflateAndAttach with no parent. inflateAndAttach builds the view tree and
 * passes its root to bind, which requires the toolbar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewFinder;

public final class ToolbarBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final LinearLayoutCompat root;

    /**
     * Toolbar of this layout.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    public ToolbarBinding(@NonNull LinearLayoutCompat root,
                          @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes have nothing to resolve against, and the
        // view is never attached.
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflateAndAttach(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View view = inflater.inflate(2131558482, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View view) {
        // This uses the same toolbar ID as BannerToolbarBinding. Because there is only one
        // required view, the literal is repeated rather than tracked in a variable.
        MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(view, 2131362887);
        if (toolbar == null) {
            String resourceName = view.getResources().getResourceName(2131362887);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new ToolbarBinding((LinearLayoutCompat) view, toolbar);
    }

}
