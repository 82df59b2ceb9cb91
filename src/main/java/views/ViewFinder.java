/*
 * Looks up a view id below a root by asking each direct child, in child order, to search itself
 * and its descendants; the first child that finds a match wins.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/** Finds a binding's view by id among the direct and nested children of its root. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The first descendant of rootView (not rootView itself) with this id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // A plain View has no children, so it always yields null, even when its own id matches.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
