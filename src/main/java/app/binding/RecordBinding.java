/*
 * Gives typed access to a layout whose root is a ConstraintLayout holding three icons, a
 * RecordButton, a content frame and a label. inflate builds the view tree and hands the root to
 * bind. bind makes six required lookups in a fixed order and either builds the binding or throws
 * naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.escort_auto.widget.RecordButton;

import views.ViewFinder;

public final class RecordBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * All three icons have the same type, so mixing up their IDs in bind would still compile but
     * bind the wrong views.
     */
    @NonNull
    public final AppCompatImageView leftIcon;

    @NonNull
    public final AppCompatImageView centerIcon;

    @NonNull
    public final AppCompatImageView rightIcon;

    /**
     * Record button of this layout.
     */
    @NonNull
    public final RecordButton recordButton;

    /**
     * Content frame of this layout.
     */
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Filled by the last lookup in bind. A missing label is reported only after the five earlier
     * views have been found.
     */
    @NonNull
    public final AppCompatTextView label;

    /**
     * Stores the arguments as given. The presence checks are done in bind.
     */
    public RecordBinding(@NonNull ConstraintLayout root,
                         @NonNull AppCompatImageView leftIcon,
                         @NonNull AppCompatImageView centerIcon,
                         @NonNull AppCompatImageView rightIcon,
                         @NonNull RecordButton recordButton,
                         @NonNull FrameLayout contentFrame,
                         @NonNull AppCompatTextView label) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.recordButton = recordButton;
        this.contentFrame = contentFrame;
        this.label = label;
    }

    public static @NonNull RecordBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflates without attaching so that bind receives the inflated root, and attaches
        // afterwards only when requested.
        View view = inflater.inflate(2131558566, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static RecordBinding bind(final View view) {
        // The lookup order is left icon, center icon, right icon, record button, content frame,
        // then label. For example, if the record button is missing, id is 2131361984 when the
        // exception is built.
        int id = 2131361960;
        AppCompatImageView left_icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131361960);
        if (left_icon != null) {
            id = 2131361962;
            AppCompatImageView center_icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131361962);
            if (center_icon != null) {
                id = 2131361977;
                // The left and center icon IDs match those in RecordViewBinding, but this
                // right-icon ID differs from the one used there.
                AppCompatImageView right_icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131361977);
                if (right_icon != null) {
                    id = 2131361984;
                    // The record button is looked up under the same ID that RecordViewBinding
                    // uses, and is stored in the recordButton field.
                    RecordButton compose_button = (RecordButton) ViewFinder.findChildViewById(view, 2131361984);
                    if (compose_button != null) {
                        id = 2131362238;
                        FrameLayout content_frame = (FrameLayout) ViewFinder.findChildViewById(view, 2131362238);
                        if (content_frame != null) {
                            id = 2131363047;
                            AppCompatTextView label = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131363047);
                            if (label != null) {
                                // The root is cast to ConstraintLayout. A root of another type
                                // fails here with a ClassCastException.
                                return new RecordBinding(
                                        (ConstraintLayout) view,
                                        left_icon,
                                        center_icon,
                                        right_icon,
                                        compose_button,
                                        content_frame,
                                        label
                                );
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
