/*
 * Holds typed references to the children of a ConstraintLayout-rooted layout: three image views
 * and two guidelines. bind looks the children up under a given root, and the inflate overloads
 * create the hierarchy from a layout resource before delegating to bind. Only the last guideline
 * is required; the other four references are kept as returned and may be null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import views.ViewFinder;

public final class IconGuidelineBinding {

    public final ConstraintLayout rootLayout;

    public final AppCompatImageView iconLeft;

    public final AppCompatImageView iconCenter;

    public final AppCompatImageView iconRight;

    public final Guideline guidelineStart;

    public final Guideline guidelineEnd;

    public IconGuidelineBinding(ConstraintLayout rootLayout, AppCompatImageView iconLeft, AppCompatImageView iconCenter, AppCompatImageView iconRight, Guideline guidelineStart, Guideline guidelineEnd) {
        this.rootLayout = rootLayout;
        this.iconLeft = iconLeft;
        this.iconCenter = iconCenter;
        this.iconRight = iconRight;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static IconGuidelineBinding bind(View rootView) {
        final var iconLeft = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362323);
        final var iconCenter = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362328);
        final var iconRight = (AppCompatImageView) ViewFinder.findChildViewById(rootView, 2131362352);
        final var guidelineStart = (Guideline) ViewFinder.findChildViewById(rootView, 2131362372);
        final var guidelineEnd = (Guideline) ViewFinder.findChildViewById(rootView, 2131362381);
        // Only guidelineEnd is checked. If it is missing, binding aborts with its resource name in
        // the message, while null results from the other four lookups pass straight into the
        // fields.
        if (guidelineEnd == null) {
            final var resName = rootView.getResources().getResourceName(2131362381);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        return new IconGuidelineBinding((ConstraintLayout) rootView, iconLeft, iconCenter, iconRight, guidelineStart, guidelineEnd);
    }

    public static IconGuidelineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IconGuidelineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The third argument stays false, so the inflater only uses parent for layout parameters
        // and attaching is done explicitly below. Passing attachToParent true with a null parent
        // throws NullPointerException at addView.
        final var view = inflater.inflate(2131558485, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
