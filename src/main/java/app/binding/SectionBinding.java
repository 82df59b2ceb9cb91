/*
 * Gives typed access to a layout whose root is a FrameLayout containing a LinearLayoutCompat
 * section and two text views. inflate builds the view tree and passes the root to bind. bind looks
 * up the section, the primary text and the secondary text in that order, and either builds the
 * binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class SectionBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final FrameLayout root;

    /**
     * Linear layout compat of this layout.
     */
    @NonNull
    public final LinearLayoutCompat section;

    /**
     * Primary text view of this layout.
     */
    @NonNull
    public final AppCompatTextView primaryText;

    /**
     * Secondary text view of this layout.
     */
    @NonNull
    public final AppCompatTextView secondaryText;

    /**
     * Stores the arguments as given. bind performs the presence checks.
     */
    public SectionBinding(@NonNull FrameLayout root,
                          @NonNull LinearLayoutCompat section,
                          @NonNull AppCompatTextView primaryText,
                          @NonNull AppCompatTextView secondaryText) {
        this.root = root;
        this.section = section;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflates without attaching so that bind receives the inflated root, which is then added
        // to the parent only when requested.
        View view = inflater.inflate(2131558538, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static SectionBinding bind(@NonNull View view) {
        // id is updated before each lookup. If the section and the primary text are found but the
        // secondary text is not, id is 2131363012 when the exception is built.
        int id = 2131362414;
        LinearLayoutCompat section = (LinearLayoutCompat) ViewFinder.findChildViewById(view, 2131362414);
        if (section != null) {
            id = 2131362943;
            AppCompatTextView primary_text = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131362943);
            if (primary_text != null) {
                id = 2131363012;
                AppCompatTextView secondary_text = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131363012);
                if (secondary_text != null) {
                    // The root is cast to FrameLayout, not to the section type. The
                    // LinearLayoutCompat is a child found by ID.
                    return new SectionBinding((FrameLayout) view, section, primary_text, secondary_text);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the FrameLayout root, not the inner section.
     */
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

}
