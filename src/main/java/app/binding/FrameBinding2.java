/*
 * Wraps a layout whose root is a FrameLayout and exposes that root through two fields. inflate
 * builds the view hierarchy from a layout resource and hands it to bind, which does the casting.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FrameBinding2 {

    public final FrameLayout rootLayout;

    public final FrameLayout contentFrame;

    public FrameBinding2(FrameLayout rootLayout, FrameLayout contentFrame) {
        this.rootLayout = rootLayout;
        this.contentFrame = contentFrame;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static FrameBinding2 bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Both fields receive the same root view. A root that is not a FrameLayout fails here with
        // ClassCastException.
        return new FrameBinding2((FrameLayout) rootView, (FrameLayout) rootView);
    }

    public static FrameBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        final var view = inflater.inflate(2131558540, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
