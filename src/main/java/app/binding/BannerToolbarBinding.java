/*
 * Gives typed access to a layout whose root is a LinearLayoutCompat holding a Banner and a
 * MaterialToolbar. inflate builds the view tree from its layout resource and passes the root to
 * bind. bind looks up the banner and then the toolbar by ID, and either returns a binding holding
 * all three views or throws naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.youth.banner.Banner;

import views.ViewFinder;

public final class BannerToolbarBinding {

    /**
     * Root view of this layout.
     */
    @NonNull
    public final LinearLayoutCompat root;

    /**
     * Banner of this layout.
     */
    @NonNull
    public final Banner banner;

    /**
     * Toolbar of this layout.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    public BannerToolbarBinding(@NonNull LinearLayoutCompat root,
                                @NonNull Banner banner,
                                @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.banner = banner;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static BannerToolbarBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Passing false still lets the parent supply layout parameters for the inflated root, and
        // keeps the return value as the inflated root rather than the parent. Attaching is done
        // separately on the next line.
        final View view = inflater.inflate(2131558539, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    public static BannerToolbarBinding bind(@NonNull View view) {
        // id always holds the ID currently being looked up, so the exception below names the view
        // that was missing. For example, if the banner is found but the toolbar is not, id has
        // already been set to the toolbar's ID.
        int id = 2131361920;
        Banner banner = (Banner) ViewFinder.findChildViewById(view, 2131361920);
        if (banner != null) {
            id = 2131362887;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(view, 2131362887);
            if (toolbar != null) {
                return new BannerToolbarBinding((LinearLayoutCompat) view, banner, toolbar);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
