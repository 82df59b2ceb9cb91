/*
 * Binds a panel layout holding text views, three ConstraintLayout groups, an image and a
 * ZzHorizontalProgressBar to typed final fields. inflate produces the root and passes it to bind,
 * which resolves twelve required children in a fixed order, stops at the first null and throws a
 * NullPointerException naming that view's resource. Only when all are found is the root cast and
 * the binding built. The one-argument inflate delegates to the three-argument one with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import views.ViewFinder;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public final class ProgressPanelBinding {
    public final ConstraintLayout rootView;

    public final AppCompatTextView textOne;

    public final AppCompatTextView textTwo;

    /**
     * Group is a ConstraintLayout helper: setting its visibility applies to every view it
     * references, so one call on a group field can hide or show several panel children together.
     */
    public final Group groupOne;

    public final Group groupTwo;

    public final Group groupThree;

    public final AppCompatImageView imageView;

    /**
     * Looked up and required like the other children; bind fails if the layout has no view with
     * its id.
     */
    public final ZzHorizontalProgressBar progressBar;

    public final AppCompatTextView textThree;

    public final AppCompatTextView textFour;

    public final AppCompatTextView textFive;

    public final AppCompatTextView textSix;

    public final AppCompatTextView textSeven;

    public ProgressPanelBinding(ConstraintLayout rootView,
                                AppCompatTextView textOne, AppCompatTextView textTwo,
                                Group groupOne, Group groupTwo,
                                Group groupThree, AppCompatImageView imageView,
                                ZzHorizontalProgressBar progressBar,
                                AppCompatTextView textThree,
                                AppCompatTextView textFour,
                                AppCompatTextView textFive,
                                AppCompatTextView textSix,
                                AppCompatTextView textSeven) {
        this.rootView = rootView;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.groupOne = groupOne;
        this.groupTwo = groupTwo;
        this.groupThree = groupThree;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
    }

    /**
     * Returns the same root instance on every call; the binding never replaces it.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProgressPanelBinding bind(View rootView) {
        int id;
        // Every missing child leaves the block through this label. Because id is assigned just
        // before each lookup, it names the view that failed: if textOne and textTwo resolve but
        // groupOne is null, the exception reports the resource for 2131362259 and the nine later
        // lookups are never attempted.
        missingId:
        {
            id = 2131361946;
            AppCompatTextView textOne = ViewFinder.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = 2131361951;
            AppCompatTextView textTwo = ViewFinder.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = 2131362259;
            Group groupOne = ViewFinder.findChildViewById(rootView, id);
            if (groupOne == null) {
                break missingId;
            }

            id = 2131362264;
            Group groupTwo = ViewFinder.findChildViewById(rootView, id);
            if (groupTwo == null) {
                break missingId;
            }

            id = 2131362266;
            Group groupThree = ViewFinder.findChildViewById(rootView, id);
            if (groupThree == null) {
                break missingId;
            }

            id = 2131362328;
            AppCompatImageView imageView = ViewFinder.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131362611;
            ZzHorizontalProgressBar progressBar = ViewFinder.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = 2131362985;
            AppCompatTextView textThree = ViewFinder.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = 2131362986;
            AppCompatTextView textFour = ViewFinder.findChildViewById(rootView, id);
            if (textFour == null) {
                break missingId;
            }

            id = 2131363038;
            AppCompatTextView textFive = ViewFinder.findChildViewById(rootView, id);
            if (textFive == null) {
                break missingId;
            }

            id = 2131363039;
            AppCompatTextView textSix = ViewFinder.findChildViewById(rootView, id);
            if (textSix == null) {
                break missingId;
            }

            id = 2131363061;
            AppCompatTextView textSeven = ViewFinder.findChildViewById(rootView, id);
            if (textSeven == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned non-null; the cast then requires the
            // root to be a ConstraintLayout.
            return new ProgressPanelBinding((ConstraintLayout) rootView, textOne, textTwo, groupOne,
                    groupTwo, groupThree, imageView, progressBar, textThree, textFour, textFive,
                    textSix, textSeven);
        }
        // Runs only after a break; getResourceName turns the numeric id into its resource name for
        // the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ProgressPanelBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root is neither attached nor given layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    public static ProgressPanelBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        // Attach is always false so inflate returns the new view itself, not parent; a given
        // parent still supplies layout params.
        View root = inflater.inflate(2131558522, parent, false);
        // addView is called directly on parent, so attachToParent true with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
