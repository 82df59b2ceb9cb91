/*
 * Binds a ConstraintLayout root to a title text, a subtitle text and two WheelPicker views.
 * inflate builds the hierarchy from a layout resource and passes it to bind. bind resolves the
 * four children in order and throws on the first absent one, reporting its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import views.ViewFinder;

public final class WheelPickerBinding {

    public final ConstraintLayout rootLayout;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final WheelPicker pickerLeft;

    public final WheelPicker pickerRight;

    public WheelPickerBinding(ConstraintLayout rootLayout, AppCompatTextView titleText, AppCompatTextView subtitleText, WheelPicker pickerLeft, WheelPicker pickerRight) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.pickerLeft = pickerLeft;
        this.pickerRight = pickerRight;
    }

    public static WheelPickerBinding bind(View rootView) {
        // id tracks the current lookup so the code after the labeled block can name the view whose
        // lookup returned null.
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
            id = 2131363103;
            final var pickerLeft = (WheelPicker) ViewFinder.findChildViewById(rootView, id);
            if (pickerLeft == null) {
                break missing;
            }
            // Example: if pickerLeft is found but pickerRight is missing, id is 2131363104 at the
            // break and that ID's resource name ends up in the message.
            id = 2131363104;
            final var pickerRight = (WheelPicker) ViewFinder.findChildViewById(rootView, id);
            if (pickerRight == null) {
                break missing;
            }
            // Reached only with all four children non-null. The root must be a ConstraintLayout or
            // the cast throws ClassCastException.
            return new WheelPickerBinding((ConstraintLayout) rootView, titleText, subtitleText, pickerLeft, pickerRight);
        }
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    public static WheelPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching. The optional addView below does the attaching
        // and requires a non-null parent.
        final var view = inflater.inflate(2131558570, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
