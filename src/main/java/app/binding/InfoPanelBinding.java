/*
 * Binds the children of a ConstraintLayout-rooted panel: one icon and four text views. inflate
 * creates the hierarchy and passes it to bind, which looks up each child by ID in a fixed order
 * and fails on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

public final class InfoPanelBinding {

    public final ConstraintLayout rootLayout;

    public final AppCompatImageView icon;

    public final AppCompatTextView titleText;

    public final AppCompatTextView descriptionText;

    public final AppCompatTextView timeText;

    public final AppCompatTextView valueText;

    public InfoPanelBinding(ConstraintLayout rootLayout, AppCompatImageView icon, AppCompatTextView titleText, AppCompatTextView descriptionText, AppCompatTextView timeText, AppCompatTextView valueText) {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.timeText = timeText;
        this.valueText = valueText;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static InfoPanelBinding bind(View rootView) {
        // id holds the ID of the lookup in progress, so when a break leaves the block, the message
        // below names exactly the view that was not found.
        int id = 2131361951;
        // Required children are checked in turn; the first missing one is reported after this block.
        missing:
        {
            final var icon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (icon == null) {
                break missing;
            }
            id = 2131361971;
            final var titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            // For example, if the icon is found but this lookup returns null, id is 2131361971
            // here and that resource's name is reported.
            if (titleText == null) {
                break missing;
            }
            id = 2131362000;
            final var descriptionText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missing;
            }
            id = 2131362011;
            final var timeText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (timeText == null) {
                break missing;
            }
            id = 2131363012;
            final var valueText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (valueText == null) {
                break missing;
            }
            // Reached only when all five lookups succeed; the cast assumes the root itself is a
            // ConstraintLayout.
            return new InfoPanelBinding((ConstraintLayout) rootView, icon, titleText, descriptionText, timeText, valueText);
        }
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * Convenience form with no parent and no attaching, so the view gets no parent-derived layout
     * parameters.
     */
    public static InfoPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InfoPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets a non-null parent supply layout parameters without attaching the
        // view; the view is added manually when attachToParent is set.
        final var view = inflater.inflate(2131558515, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
