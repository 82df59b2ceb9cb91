/*
 * Holds typed references to a linear root layout and four text views inside it, so callers reach
 * those views through final fields. inflate builds the layout from a fixed resource and hands the
 * new view to bind. bind looks up each child in a fixed order and either returns a filled binding
 * or throws, naming the first child it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import views.ViewFinder;

public final class FourTextViewBinding {
    public final LinearLayoutCompat root;
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;
    public final AppCompatTextView thirdText;
    public final AppCompatTextView fourthText;

    public FourTextViewBinding(LinearLayoutCompat root, AppCompatTextView firstText, AppCompatTextView secondText, AppCompatTextView thirdText, AppCompatTextView fourthText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }
    public static FourTextViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and attachment happens afterwards through
        // addView. This way the value returned is the inflated layout itself rather than the
        // parent, which is what bind needs.
        View root = layoutInflater.inflate(2131558575, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static FourTextViewBinding bind(View rootView) {
        int id;
        // id always holds the ID of the lookup about to run, so a null at any step falls through
        // to the throw with that ID and skips every later lookup. For example, if the second
        // lookup fails, id is still the second value.
        id = 2131361949;
        AppCompatTextView firstText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361949);
        if (firstText != null) {
            id = 2131362918;
            AppCompatTextView secondText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362918);
            if (secondText != null) {
                id = 2131362922;
                AppCompatTextView thirdText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362922);
                if (thirdText != null) {
                    id = 2131363028;
                    AppCompatTextView fourthText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363028);
                    if (fourthText != null) {
                        return new FourTextViewBinding((LinearLayoutCompat) rootView, firstText, secondText, thirdText, fourthText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
