/*
 * Makes a bottom sheet fill its coordinator parent. On every layout pass, the child's requested
 * height and the collapsed peek height are both set to the parent's current height. This happens
 * before the standard bottom sheet layout runs, so collapsed and expanded states cover the same
 * height.
 */
package com.pelreza.escort_auto.widget.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * SheetBehavior 的包装类，设置 ContentView 的高度为父容器的高度，
 * 并将 collapsed 状态时的高度设为同一值
 */
class AdaptiveHeightBottomSheetBehavior(
    context: Context,
    attrs: AttributeSet?
) : BottomSheetBehavior<View>(context, attrs) {
    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        // 设置底部弹窗高度为父容器的高度
        val peekHeight = parent.height
        child.layoutParams.height = peekHeight
        // 同时设置底部弹窗 collapsed 状态时的高度为父容器高度
        super.setPeekHeight(peekHeight)
        // Called last so that the base layout positions the child using the peek height that was
        // just set.
        return super.onLayoutChild(parent, child, layoutDirection)
    }
}
