/*
 * Keeps typed references to an image and three text views found in one inflated layout, so callers
 * reach them without repeated lookups. inflate builds the view tree and passes its root to bind.
 * bind resolves each required child by id, throws at the first one missing, and otherwise returns
 * an instance whose final fields hold the found views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import views.ViewFinder;

import com.google.android.material.textview.MaterialTextView;

public final class ItemInfoBinding {
    public final ConstraintLayout rootView;

    public final AppCompatImageView image;

    public final AppCompatTextView textOne;

    public final AppCompatTextView textTwo;

    public final MaterialTextView messageText;

    public ItemInfoBinding(ConstraintLayout rootView, AppCompatImageView image,
                           AppCompatTextView textOne, AppCompatTextView textTwo,
                           MaterialTextView messageText) {
        this.rootView = rootView;
        this.image = image;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.messageText = messageText;
    }

    public static ItemInfoBinding bind(View rootView) {
        int id;
        // A null lookup breaks out of this block to the throw below, with id still set to the view
        // that failed. For example, if image resolves but textOne is null, id is 2131362943 at the
        // break and the message names that resource.
        missingId:
        {
            id = 2131362351;
            AppCompatImageView image = ViewFinder.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = 2131362943;
            AppCompatTextView textOne = ViewFinder.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = 2131363011;
            AppCompatTextView textTwo = ViewFinder.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = 2131363012;
            MaterialTextView messageText = ViewFinder.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // The root is cast only after all four children exist, so a root of another type fails
            // here with ClassCastException rather than NullPointerException.
            return new ItemInfoBinding((ConstraintLayout) rootView, image, textOne, textTwo,
                    messageText);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ItemInfoBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent, boolean attachToParent) {
        // Attach is always false so the inflater returns the new view rather than parent; parent,
        // when given, still supplies its layout params.
        View root = inflater.inflate(2131558576, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
