/*
 * Binds a linear root layout holding a Material slider, five AppCompat text views and one Material
 * text view. The one-argument inflate delegates with no parent and no attachment, while the
 * three-argument inflate builds the layout and passes it to bind. bind resolves the seven children
 * in a fixed order and either constructs the binding or throws with the resource name of the first
 * missing child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import views.ViewFinder;

public final class SliderTextBinding {
    public final LinearLayoutCompat root;
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;
    public final Slider slider;
    public final AppCompatTextView thirdText;
    public final AppCompatTextView fourthText;
    public final AppCompatTextView fifthText;
    public final MaterialTextView valueText;

    public SliderTextBinding(LinearLayoutCompat root, AppCompatTextView firstText, AppCompatTextView secondText, Slider slider,
            AppCompatTextView thirdText, AppCompatTextView fourthText, AppCompatTextView fifthText,
            MaterialTextView valueText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.slider = slider;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.valueText = valueText;
    }
    public LinearLayoutCompat getRoot() {
        return root;
    }
    public static SliderTextBinding inflate(LayoutInflater layoutInflater) {
        // A null parent works here only because attachToParent is false, so addView is never
        // reached. The inflater then has no parent from which to build layout parameters for the
        // root.
        return inflate(layoutInflater, null, false);
    }
    public static SliderTextBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(2131558521, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static SliderTextBinding bind(View rootView) {
        int id;
        // Each id assignment comes before its lookup. For example, if the slider is missing, id
        // holds the slider's value, the four later lookups are skipped, and the message names the
        // slider's resource.
        id = 2131361946;
        AppCompatTextView firstText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361946);
        if (firstText != null) {
            id = 2131361953;
            AppCompatTextView secondText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131361953);
            if (secondText != null) {
                id = 2131362759;
                Slider slider = (Slider) ViewFinder.findChildViewById(rootView, 2131362759);
                if (slider != null) {
                    id = 2131362943;
                    AppCompatTextView thirdText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131362943);
                    if (thirdText != null) {
                        id = 2131363012;
                        AppCompatTextView fourthText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363012);
                        if (fourthText != null) {
                            id = 2131363029;
                            AppCompatTextView fifthText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, 2131363029);
                            if (fifthText != null) {
                                id = 2131363031;
                                // The last child is cast to MaterialTextView, not
                                // AppCompatTextView. A view of another type under this ID throws a
                                // ClassCastException here rather than yielding null.
                                MaterialTextView valueText = (MaterialTextView) ViewFinder.findChildViewById(rootView, 2131363031);
                                if (valueText != null) {
                                    return new SliderTextBinding((LinearLayoutCompat) rootView, firstText, secondText, slider, thirdText, fourthText, fifthText, valueText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the tracked ID back into its package:type/name string, and concat
        // joins that string to the fixed prefix of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
