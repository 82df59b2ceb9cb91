/*
 * Binds a ConstraintLayout-rooted row to its title and subtitle texts, a Material Slider and a
 * value text. inflate creates the hierarchy from a layout resource and passes it to bind. bind
 * looks up each child by ID and throws on the first one absent, so a returned binding has all four
 * children non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

import views.ViewFinder;

public final class SliderBinding {

    public final ConstraintLayout rootLayout;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final Slider slider;

    public final AppCompatTextView valueText;

    public SliderBinding(ConstraintLayout rootLayout, AppCompatTextView titleText, AppCompatTextView subtitleText, Slider slider, AppCompatTextView valueText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.slider = slider;
        this.valueText = valueText;
    }

    public static SliderBinding bind(View rootView) {
        // id starts at the title's ID and is reassigned before each later lookup, so the failure
        // path after the block reports whichever child was missing first.
        int id = 2131361946;
        // Required children are checked in turn; the first missing one is reported after this block.
        missing:
        {
            final var titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missing;
            }
            id = 2131361953;
            final var subtitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missing;
            }
            // Example: if the title and subtitle are found but the slider lookup returns null, the
            // break leaves id at 2131362759, and that resource's name goes into the message.
            id = 2131362759;
            final var slider = (Slider) ViewFinder.findChildViewById(rootView, id);
            if (slider == null) {
                break missing;
            }
            id = 2131363031;
            final var valueText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (valueText == null) {
                break missing;
            }
            return new SliderBinding((ConstraintLayout) rootView, titleText, subtitleText, slider, valueText);
        }
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    public static SliderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching. parent, when given, only supplies layout
        // parameters, and addView does the attaching.
        final var view = inflater.inflate(2131558569, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
