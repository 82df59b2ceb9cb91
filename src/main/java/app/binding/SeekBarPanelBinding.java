/*
 * Binds a linear root layout containing a seek bar and six text views to final fields. inflate
 * builds the layout and calls bind, which resolves the seven children one after another with
 * nested null checks. The first absent child stops the chain and produces an exception carrying
 * its resource name, so a binding returned by bind never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.youth.banner.R;

import views.ViewFinder;

public final class SeekBarPanelBinding {
    public final LinearLayoutCompat root;
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;
    public final AppCompatSeekBar seekBar;
    public final AppCompatTextView titleText;
    public final AppCompatTextView thirdText;
    public final AppCompatTextView fourthText;
    public final AppCompatTextView fifthText;

    public SeekBarPanelBinding(LinearLayoutCompat root, AppCompatTextView firstText, AppCompatTextView secondText, AppCompatSeekBar seekBar, AppCompatTextView titleText,
            AppCompatTextView thirdText, AppCompatTextView fourthText, AppCompatTextView fifthText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.seekBar = seekBar;
        this.titleText = titleText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * parent is passed to the inflater, which can use it to resolve the root's layout parameters.
     * It is also added to only when attachToParent is true.
     */
    public static SeekBarPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(2131558520, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SeekBarPanelBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup so the final throw reports exactly the step that
        // failed. For instance, a missing seek bar leaves id at the seek bar's value, and the
        // title and later texts are never looked up.
        id = 2131361946;
        AppCompatTextView firstText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361946);
        if (firstText != null) {
            id = 2131361953;
            AppCompatTextView secondText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361953);
            if (secondText != null) {
                id = 2131362742;
                AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewFinder.findChildViewById(rootView, 2131362742);
                if (seekBar != null) {
                    // The title's ID comes from the R class of the imported com.youth.banner
                    // package instead of a literal. It still goes through the same id tracking, so
                    // a missing title is reported by that constant's resource name.
                    id = R.id.title;
                    AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.title);
                    if (titleText != null) {
                        id = 2131362943;
                        AppCompatTextView thirdText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362943);
                        if (thirdText != null) {
                            id = 2131363029;
                            AppCompatTextView fourthText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363029);
                            if (fourthText != null) {
                                id = 2131363031;
                                AppCompatTextView fifthText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363031);
                                if (fifthText != null) {
                                    return new SeekBarPanelBinding((LinearLayoutCompat) rootView, firstText, secondText, seekBar, titleText, thirdText, fourthText, fifthText);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
