/*
 * Gives typed access to a layout whose root is a FrameLayout holding one FragmentContainerView.
 * inflate delegates to inflateAndAttach with no parent. inflateAndAttach builds the view tree and
 * passes its root to bind, which requires the container view to be present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import views.ViewFinder;

public final class FragmentBinding {

    /**
     * Root view of this layout
     */
    @NonNull
    public final FrameLayout root;

    /**
     * Fragment container view of this layout
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    public FragmentBinding(
            @NonNull FrameLayout root,
            @NonNull FragmentContainerView fragment_container) {
        this.root = root;
        this.fragmentContainer = fragment_container;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout attributes of the root element get no parent to resolve
        // against. Callers that need them should use inflateAndAttach with the intended parent.
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static FragmentBinding inflateAndAttach(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        final View view = inflater.inflate(2131558483, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static FragmentBinding bind(@NonNull View view) {
        // There is only one required view, so no id variable is tracked. The same ID is used both
        // for the lookup and for the error message.
        FragmentContainerView fragment_container = (FragmentContainerView) ViewFinder.findChildViewById(view, 2131362088);
        if (fragment_container == null) {
            String resourceName = view.getResources().getResourceName(2131362088);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new FragmentBinding((FrameLayout) view, fragment_container);
    }

}
