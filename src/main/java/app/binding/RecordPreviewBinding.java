/*
 * Binds a ConstraintLayout root to its children: two images, a record button, a preview frame,
 * five guidelines and three custom status and configuration views. inflate builds the hierarchy
 * and delegates to bind, which resolves each child by ID in a fixed order. Nine children are
 * required and abort binding when absent, while three guidelines are optional and may be stored as
 * null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.pelreza.escort_auto.widget.CameraRecordStatus;
import com.pelreza.escort_auto.widget.PanoramaRecordStatusView;
import com.pelreza.escort_auto.widget.RecordButton;
import com.pelreza.escort_auto.widget.RecordConfigView;

import views.ViewFinder;

public final class RecordPreviewBinding {

    public final ConstraintLayout rootLayout;

    public final AppCompatImageView leftImage;

    public final AppCompatImageView rightImage;

    public final RecordButton recordButton;

    public final FrameLayout previewFrame;

    public final Guideline guidelineTop;

    public final Guideline guidelineBottom;

    public final Guideline guidelineLeft;

    public final Guideline guidelineRight;

    public final Guideline guidelineCenter;

    public final CameraRecordStatus cameraStatus;

    public final PanoramaRecordStatusView panoramaStatus;

    public final RecordConfigView configView;

    public RecordPreviewBinding(ConstraintLayout rootLayout, AppCompatImageView leftImage, AppCompatImageView rightImage, RecordButton recordButton, FrameLayout previewFrame, Guideline guidelineTop, Guideline guidelineBottom, Guideline guidelineLeft, Guideline guidelineRight, Guideline guidelineCenter, CameraRecordStatus cameraStatus, PanoramaRecordStatusView panoramaStatus, RecordConfigView configView) {
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.recordButton = recordButton;
        this.previewFrame = previewFrame;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineCenter = guidelineCenter;
        this.cameraStatus = cameraStatus;
        this.panoramaStatus = panoramaStatus;
        this.configView = configView;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static RecordPreviewBinding bind(View rootView) {
        // id tracks the lookup in progress, so the shared failure path after the block reports the
        // first required child that is missing.
        int id = 2131361947;
        // Required children are checked in turn; the first missing one is reported after this block.
        missing:
        {
            final var leftImage = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missing;
            }
            id = 2131361973;
            final var rightImage = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missing;
            }
            id = 2131361984;
            final var recordButton = (RecordButton) ViewFinder.findChildViewById(rootView, id);
            if (recordButton == null) {
                break missing;
            }
            id = 2131362237;
            final var previewFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (previewFrame == null) {
                break missing;
            }
            id = 2131362375;
            final var guidelineTop = (Guideline) ViewFinder.findChildViewById(rootView, id);
            if (guidelineTop == null) {
                break missing;
            }
            // guidelineBottom is looked up with a literal ID and never checked, so id is left
            // unchanged. A null here is stored as is, and a later failure still reports an ID from
            // a required lookup.
            final var guidelineBottom = (Guideline) ViewFinder.findChildViewById(rootView, 2131362379);
            id = 2131362382;
            final var guidelineLeft = (Guideline) ViewFinder.findChildViewById(rootView, id);
            if (guidelineLeft == null) {
                break missing;
            }
            // The right and center guidelines follow the same optional pattern, so both fields can
            // be null after a successful bind.
            final var guidelineRight = (Guideline) ViewFinder.findChildViewById(rootView, 2131362388);
            final var guidelineCenter = (Guideline) ViewFinder.findChildViewById(rootView, 2131362389);
            id = 2131362588;
            // Example: if every view up to guidelineLeft is found but this lookup returns null,
            // the message names resource 2131362588 rather than any optional guideline.
            final var cameraStatus = (CameraRecordStatus) ViewFinder.findChildViewById(rootView, id);
            if (cameraStatus == null) {
                break missing;
            }
            id = 2131362602;
            final var panoramaStatus = (PanoramaRecordStatusView) ViewFinder.findChildViewById(rootView, id);
            if (panoramaStatus == null) {
                break missing;
            }
            id = 2131362690;
            final var configView = (RecordConfigView) ViewFinder.findChildViewById(rootView, id);
            if (configView == null) {
                break missing;
            }
            // Arguments must stay in the constructor's order. The five Guideline parameters share
            // a type, so swapping two would still compile and silently assign the wrong views.
            return new RecordPreviewBinding((ConstraintLayout) rootView, leftImage, rightImage, recordButton, previewFrame, guidelineTop, guidelineBottom, guidelineLeft, guidelineRight, guidelineCenter, cameraStatus, panoramaStatus, configView);
        }
        // getResourceName throws Resources.NotFoundException if the ID has no entry, in which case
        // that exception replaces the NullPointerException.
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    public static RecordPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only contributes layout parameters. With
        // attachToParent true, a null parent fails at addView with NullPointerException.
        final var view = inflater.inflate(2131558542, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
