/*
 * Wraps ImmersionBar calls: adjust configures a fragment's bar, and statusBarHeight reports the
 * bar's height. setupStatusBarView pushes the fragment's root view down below the bar with a top
 * margin.
 */
package statusbar

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.ui.base.BaseFragment

/** Status-bar helpers for fragments whose content is drawn under a transparent status bar. */
object StatusBarHelper {

    @JvmStatic
    fun statusBarHeight(fragment: Fragment): Int = ImmersionBar.getStatusBarHeight(fragment)

    /** Sets the fragment's bar (applied by the caller's init()) transparent with dark icons. */
    @JvmStatic
    fun adjust(fragment: Fragment) {
        ImmersionBar.with(fragment, false).transparentStatusBar().statusBarDarkFont(true)
    }
}

/**
 * Keeps a fragment's content below the transparent status bar, unless it draws its own status bar. A view not yet
 * in a layout (a pager's page, inside a screen that has the margin already) is left alone: the margin would give it
 * wrap-content layout params.
 */
fun setupStatusBarView(fragment: Fragment) {
    if ((fragment as? BaseFragment)?.isCustomStatusBar() == true) return
    // The view exists only between onCreateView and onDestroyView, so a call outside that window
    // does nothing.
    fragment.view?.takeIf { it.layoutParams != null }?.let { ImmersionBar.setTitleBarMarginTop(fragment, it) }
}
