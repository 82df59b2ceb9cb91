/*
 * Gives typed access to a layout whose root is a ConstraintLayout holding three icons, a
 * RecordButton and an optional divider. inflate builds the view tree and passes the root to bind.
 * bind requires the icons and the button, checking them in order and throwing on the first one
 * missing. The divider is looked up last and may be null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.escort_auto.widget.RecordButton;

import views.ViewFinder;

public final class RecordViewBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final ConstraintLayout root;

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
     * Divider of this layout; may be absent.
     */
    @Nullable
    public final View divider;

    /**
     * divider is the only argument allowed to be null. The other views are checked by bind.
     */
    public RecordViewBinding(@NonNull ConstraintLayout root,
                             @NonNull AppCompatImageView leftIcon,
                             @NonNull AppCompatImageView centerIcon,
                             @NonNull AppCompatImageView rightIcon,
                             @NonNull RecordButton recordButton,
                             @Nullable View divider) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.recordButton = recordButton;
        this.divider = divider;
    }

    public static @NonNull RecordViewBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflates without attaching so that bind always gets the inflated root. The parent gets
        // the view only when attachToParent is true.
        View view = inflater.inflate(2131558567, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static RecordViewBinding bind(@NonNull View view) {
        // id tracks the required lookups only. If the right icon is missing, the message names
        // 2131361974.
        int id = 2131361960;
        AppCompatImageView left_icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131361960);
        if (left_icon != null) {
            id = 2131361962;
            AppCompatImageView center_icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131361962);
            if (center_icon != null) {
                id = 2131361974;
                AppCompatImageView right_icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131361974);
                if (right_icon != null) {
                    id = 2131361984;
                    RecordButton compose_button = (RecordButton) ViewFinder.findChildViewById(view, 2131361984);
                    if (compose_button != null) {
                        // The divider lookup has no null check and does not update id. When the
                        // layout lacks that view, the binding is still built with a null divider
                        // instead of throwing.
                        View divider = ViewFinder.findChildViewById(view, 2131363075);
                        return new RecordViewBinding(
                                (ConstraintLayout) view,
                                left_icon,
                                center_icon,
                                right_icon,
                                compose_button,
                                divider
                        );
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
