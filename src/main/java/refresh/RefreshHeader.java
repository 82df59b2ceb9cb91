/*
 * Declares the header view contract on top of h_2, with methods taking the RefreshLayout,
 * RefreshKernel, heights, offsets and percentages, plus access to its real View, its spinner style
 * and its primary colors.
 */
package refresh;

import android.view.View;

import cd.h_2;

/**
 * 刷新组件界面定义
 */
public interface RefreshHeader extends h_2 {

    void b(RefreshLayout layout, int headHeight, int extendHeight);

    int j(RefreshLayout layout, boolean success);

    void c(RefreshKernel kernel, int height, int extendHeight);

    void d(float percent, int offset, int height);

    void g(RefreshLayout layout, int height, int extendHeight);

    boolean e(int offset, float percent, boolean noMoreData);

    void h(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    boolean f();

    /**
     * 获取真实视图
     *
     * @return 视图
     */
    View getView();

    bd.c_2 getSpinnerStyle();

    /**
     * 设置主题颜色
     */
    void setPrimaryColors(int... colors);
}
