/*
 * Gives typed access to a layout whose root is a LinearLayoutCompat holding four text views.
 * inflate builds the view tree and passes the root to bind. bind looks up the four texts in order
 * and either returns a binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class QuadTextBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final LinearLayoutCompat root;

    /**
     * The first of four text views.
     */
    @NonNull
    public final AppCompatTextView textOne;

    /**
     * The second of four text views.
     */
    @NonNull
    public final AppCompatTextView textTwo;

    /**
     * The third of four text views.
     */
    @NonNull
    public final AppCompatTextView textThree;

    /**
     * The fourth of four text views.
     */
    @NonNull
    public final AppCompatTextView textFour;

    public QuadTextBinding(
            @NonNull LinearLayoutCompat root,
            @NonNull AppCompatTextView textOne,
            @NonNull AppCompatTextView textTwo,
            @NonNull AppCompatTextView textThree,
            @NonNull AppCompatTextView textFour) {
        this.root = root;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static QuadTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that bind always receives the layout's own root. The
        // parent is used for layout parameters and is added to only when attachToParent is true.
        View view = inflater.inflate(2131558513, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static QuadTextBinding bind(@NonNull View view) {
        // id follows the lookup in progress. If text one and text two are found but text three is
        // not, id is 2131363011 when the exception is built.
        int id = 2131361959;
        AppCompatTextView text_1 = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131361959);
        if (text_1 != null) {
            id = 2131362007;
            AppCompatTextView text_2 = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131362007);
            if (text_2 != null) {
                id = 2131363011;
                AppCompatTextView text_3 = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131363011);
                if (text_3 != null) {
                    id = 2131363012;
                    // The fourth text's ID is the same one SectionBinding uses for its secondary
                    // text, so both layouts give that view the same resource ID.
                    AppCompatTextView text_4 = (AppCompatTextView) ViewFinder.findChildViewById(view, 2131363012);
                    if (text_4 != null) {
                        // The root is cast to LinearLayoutCompat. Any other root type fails with a
                        // ClassCastException instead of the missing-view exception.
                        return new QuadTextBinding((LinearLayoutCompat) view, text_1, text_2, text_3, text_4);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
