/*
 * Wraps the panorama record status layout as typed, non-null view fields. inflate creates the
 * layout, attaches it to the parent only when asked, and hands the root to bind. bind looks up
 * each required child by id in a fixed order and builds the binding only when all five are found.
 * The first id that is missing ends the lookup and is reported by resource name in a
 * NullPointerException, so a layout that drops or renames one of these ids fails at bind time
 * rather than later.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelreza.escort_auto.R;

import views.ViewFinder;

/**
 * Binds the panorama record status row: the 360 image, then the state icon and text with a retry button.
 */
public final class PanoramaRecordStatusBinding {

    @NonNull public final LinearLayoutCompat root;
    @NonNull public final AppCompatTextView btnRetry;
    @NonNull public final AppCompatImageView iv360;
    @NonNull public final LinearLayoutCompat llState;
    @NonNull public final AppCompatImageView statusIcon;
    @NonNull public final AppCompatTextView statusText;

    private PanoramaRecordStatusBinding(@NonNull LinearLayoutCompat root, @NonNull AppCompatTextView btnRetry,
            @NonNull AppCompatImageView iv360, @NonNull LinearLayoutCompat llState,
            @NonNull AppCompatImageView statusIcon, @NonNull AppCompatTextView statusText) {
        this.root = root;
        this.btnRetry = btnRetry;
        this.iv360 = iv360;
        this.llState = llState;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static PanoramaRecordStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which bind needs; the attach is done by hand just after.
        View root = inflater.inflate(R.layout.panorama_record_status_binding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanoramaRecordStatusBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // Any failed lookup breaks out of this block past the return and lands on the throw below.
        missingId: {
            id = R.id.btn_retry;
            AppCompatTextView btnRetry = ViewFinder.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }
            id = R.id.iv_360;
            AppCompatImageView iv360 = ViewFinder.findChildViewById(rootView, id);
            if (iv360 == null) {
                break missingId;
            }
            id = R.id.ll_state;
            LinearLayoutCompat llState = ViewFinder.findChildViewById(rootView, id);
            if (llState == null) {
                break missingId;
            }
            id = R.id.iv_record_status;
            AppCompatImageView statusIcon = ViewFinder.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.tv_record_status;
            AppCompatTextView statusText = ViewFinder.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            // The root is cast, so the layout's top element must be a LinearLayoutCompat.
            return new PanoramaRecordStatusBinding((LinearLayoutCompat) rootView, btnRetry, iv360, llState,
                    statusIcon, statusText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
