package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

/**
 * Holds the views of one inflated layout. Every field is set once in bind and never reassigned.
 */
public final class LinearTextsBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final LinearLayoutCompat root;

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

    public LinearTextsBinding(@NonNull LinearLayoutCompat root,
                              @NonNull AppCompatTextView primaryText,
                              @NonNull AppCompatTextView secondaryText) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.root;
    }

    /**
     * Inflates this layout and binds its views to a {@link LinearTextsBinding} instance.
     * <p>
     * Caution: This method only inflates the layout file, but does not attach it to a parent.
     * To attach, use {@link #inflateAndAttach(LayoutInflater, ViewGroup, boolean)}.
     * </p>
     *
     * @param inflater inflater
     * @return binding instance containing views in this layout
     */
    @NonNull
    public static LinearTextsBinding inflate(LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    /**
     * Same to {@link #inflate(LayoutInflater)}, but accepts additional arguments {@code parent}
     * and {@code attachToParent}, analogous to {@link LayoutInflater#inflate inflate} method.
     *
     * @param inflater       inflater
     * @param parent         parent view group of this layout
     * @param attachToParent {@code true} if this layout should be a child of given {@code parent}
     * @return binding instance containing views in this layout
     * @see #inflate(LayoutInflater)
     */
    @NonNull
    public static LinearTextsBinding inflateAndAttach(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The view is inflated unattached and added afterwards. A null parent is fine unless
        // attachToParent is true, in which case addView throws NullPointerException.
        View view = inflater.inflate(2131558511, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static LinearTextsBinding bind(@NonNull View view) {
        // id always holds the ID of the lookup in progress, so a missing view is named in the
        // message. Primary text is checked before secondary text.
        int id = 2131361946;
        AppCompatTextView primary_text = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131361946);
        if (primary_text != null) {
            id = 2131361957;
            AppCompatTextView secondary_text = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131361957);
            if (secondary_text != null) {
                // The root cast throws ClassCastException if the layout root is not a
                // LinearLayoutCompat.
                return new LinearTextsBinding((LinearLayoutCompat) view, primary_text, secondary_text);
            }
        }
        // getResourceName throws Resources.NotFoundException if the ID is unknown to these
        // resources.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
