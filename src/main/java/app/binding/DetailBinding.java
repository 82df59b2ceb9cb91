/*
 * Gives typed access to a layout whose root is a LinearLayoutCompat holding eight text views and
 * one image view. inflate builds the view tree and hands the root to bind. bind runs nine required
 * lookups in a fixed nested order and creates the binding only when every lookup succeeds;
 * otherwise it throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.youth.banner.R;

import views.ViewFinder;

public final class DetailBinding {

    /**
     * Root view of the layout
     */
    @NonNull
    public final LinearLayoutCompat root;

    /**
     * Label one of the layout.
     */
    @NonNull
    public final AppCompatTextView labelOne;

    /**
     * Label two of the layout.
     */
    @NonNull
    public final AppCompatTextView labelTwo;

    /**
     * Label three of the layout.
     */
    @NonNull
    public final AppCompatTextView labelThree;

    /**
     * Icon view of the layout.
     */
    @NonNull
    public final AppCompatImageView icon;

    /**
     * Title view of the layout.
     */
    @NonNull
    public final AppCompatTextView labelFour;

    /**
     * Filled by the sixth lookup in bind. Like every field here it is non-null once bind has
     * returned.
     */
    @NonNull
    public final AppCompatTextView labelFive;

    /**
     * Filled by the seventh lookup in bind.
     */
    @NonNull
    public final AppCompatTextView labelSix;

    /**
     * Filled by the eighth lookup in bind.
     */
    @NonNull
    public final AppCompatTextView labelSeven;

    /**
     * Filled by the ninth and last lookup in bind. If its view is missing, the exception names its
     * ID even though every earlier view was found.
     */
    @NonNull
    public final AppCompatTextView labelEight;


    /**
     * Stores the arguments as given. The presence checks are done in bind, so a caller that builds
     * a binding directly must supply the views itself.
     */
    public DetailBinding(@NonNull LinearLayoutCompat root,
                         @NonNull AppCompatTextView labelOne,
                         @NonNull AppCompatTextView labelTwo,
                         @NonNull AppCompatTextView labelThree,
                         @NonNull AppCompatImageView icon,
                         @NonNull AppCompatTextView labelFour,
                         @NonNull AppCompatTextView labelFive,
                         @NonNull AppCompatTextView labelSix,
                         @NonNull AppCompatTextView labelSeven,
                         @NonNull AppCompatTextView labelEight) {
        this.root = root;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.icon = icon;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // Inflates without attaching so that bind receives the inflated root and the parent still
        // supplies layout parameters. When requested, the root is added to the parent afterwards.
        final View view = inflater.inflate(2131558512, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static DetailBinding bind(@NonNull View view) {
        // The lookup order is label one, label two, label three, icon, title, then labels five to
        // eight. Before each lookup, id is updated to that view's ID. For example, if the first
        // three labels are found but the icon is not, id is 2131362339 when the exception is
        // built.
        int id = 2131361946;
        AppCompatTextView label_one = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131361946);
        if (label_one != null) {
            id = 2131361986;
            AppCompatTextView label_two = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131361986);
            if (label_two != null) {
                id = 2131362008;
                AppCompatTextView label_three = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131362008);
                if (label_three != null) {
                    id = 2131362339;
                    AppCompatImageView icon = (AppCompatImageView) ViewFinder.findChildViewById(view, 2131362339);
                    if (icon != null) {
                        // This lookup is the only one whose ID is taken from the imported R class
                        // rather than a literal, so the title view must carry that resource ID.
                        id = R.id.title;
                        AppCompatTextView label_four = (AppCompatTextView) ViewFinder.findChildViewById(view, R.id.title);
                        if (label_four != null) {
                            id = 2131362933;
                            AppCompatTextView label_five = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131362933);
                            if (label_five != null) {
                                id = 2131362974;
                                AppCompatTextView label_six = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131362974);
                                if (label_six != null) {
                                    id = 2131362982;
                                    AppCompatTextView label_seven = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131362982);
                                    if (label_seven != null) {
                                        id = 2131363036;
                                        AppCompatTextView label_eight = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131363036);
                                        if (label_eight != null) {
                                            // The root is cast to LinearLayoutCompat. A root of
                                            // another type fails with a ClassCastException here
                                            // rather than with the missing-view exception.
                                            return new DetailBinding(
                                                    (LinearLayoutCompat) view,
                                                    label_one,
                                                    label_two,
                                                    label_three,
                                                    icon,
                                                    label_four,
                                                    label_five,
                                                    label_six,
                                                    label_seven,
                                                    label_eight
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returns null. The resource name of the last assigned id is
        // used to build the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
