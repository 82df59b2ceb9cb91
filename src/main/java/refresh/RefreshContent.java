/*
 * Declares the content contract used with RefreshKernel and i_2, with methods exposing views,
 * taking a MotionEvent and producing an AnimatorUpdateListener for a height.
 */
package refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import cd.i_2;

/**
 * Refresh Content Api
 */
public interface RefreshContent {

    void b(i_2 kernel);

    void c(boolean enable);

    ValueAnimator.AnimatorUpdateListener d(int height);

    void e(RefreshKernel kernel, View contentView, View refreshLayout);

    View f();

    View getView();

    boolean g();

    void h(int height, int duration, int extendHeight);

    boolean i();

    void a(MotionEvent event);
}
