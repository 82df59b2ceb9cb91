/*
 * Declares kernel operations: most return RefreshKernel so calls can chain, and others yield a
 * ValueAnimator for a height or the owning RefreshLayout.
 */
package refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * RefreshLayout 内核
 */
public interface RefreshKernel {

    ValueAnimator b(int height);

    RefreshKernel c(Animator valueAnimator, boolean force);

    RefreshKernel e(bd.b_2 style);

    RefreshKernel d(RefreshHeader header, int height);

    RefreshKernel f(int offset, boolean offsetAlreadyFixed);

    RefreshKernel a();

    RefreshLayout g();
}
