/*
 * Links swipe-to-dismiss setup and touch handling for snackbar views to SnackbarManager's
 * timeouts. The constructor configures the given SwipeDismissBehavior for start-to-end swipes, and
 * onInterceptTouchEvent pauses the current snackbar's timeout on a touch inside it and resumes it
 * when the gesture ends, matched through dismissCallback.
 */
package snackbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarSwipeBehavior {

    /**
     * Must be set to the snackbar's registered callback; while it is null, pause and resume match
     * nothing and have no effect.
     */
    public SnackbarManager.DismissCallback dismissCallback;

    public SnackbarSwipeBehavior(SwipeDismissBehavior<?> swipeDismissBehavior) {
        // Set the various options on the SwipeDismissBehavior
        swipeDismissBehavior.K(0.1F);
        swipeDismissBehavior.J(0.6F);
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public boolean isSnackbarView(View view) {
        return view instanceof BaseTransientBottomBar.SnackbarBaseLayout;
    }

    /**
     * A touch-up or cancel always resumes, but resume acts only on a current record that is
     * paused, so an up after a down outside the child changes nothing.
     */
    public void onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
                    SnackbarManager.getInstance().pauseTimeout(dismissCallback);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SnackbarManager.getInstance().resumeTimeout(dismissCallback);
        }
    }
}
