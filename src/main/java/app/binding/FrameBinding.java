/*
 * Wraps a layout whose root is a FrameLayout, without looking up any children. bind checks only
 * that a root was given and uses that root for both fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FrameBinding {

    /**
     * Root view of this layout;
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout container;

    public FrameBinding(@NonNull FrameLayout root,
                        @NonNull FrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        View view = inflater.inflate(2131558537, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static FrameBinding bind(View view) {
        // No child lookup runs here, so a null root is rejected explicitly. It fails with the
        // message "rootView" before the cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout frame_layout = (FrameLayout) view;
        // root and container refer to the same FrameLayout object. Changes made through either
        // field affect one view.
        return new FrameBinding(frame_layout, frame_layout);
    }

}
