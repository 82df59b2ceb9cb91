/*
 * Serves as a base fragment that subclasses extend by overriding its open members. It finds the
 * NavController lazily on first use and dismisses the shared dialog when preparing a layout. It
 * also hides the soft keyboard through the host activity, re-navigates to the current destination,
 * and styles the status and navigation bars through ImmersionBar when isImmersionBarEnabled allows
 * it.
 */
package com.pelreza.escort_auto.ui.base

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.R
import core.CoreFragment
import loading.DialogHelper
import navigation.safeNavigate
import statusbar.setupStatusBarView

// 项目基础 fragment
open class BaseFragment : CoreFragment() {

    // 导航控制器
    val navController: NavController by lazy { findNavController() }


    open fun prepareLayout(){
        // Subclasses that override this should call super to keep the dialog dismissal.
        DialogHelper.dismiss()
    }

    // 是否是自定义的状态栏
    open fun isCustomStatusBar(): Boolean {
        return false
    }

    // 重新导航到当前 destination，并弹出原有的当前 destination
    open fun popBackStackToCurrent(): Boolean {
        // This is null when no destination is current; then nothing is navigated and false is
        // returned.
        val entry = navController.currentDestination
        if (entry != null) {
            val routeId = entry.id
            // Navigating to the same id with popUpTo inclusive removes the existing entry and
            // pushes a new one, so the destination is recreated and the back stack depth stays the
            // same.
            navController.safeNavigate(
                // 提供需要跳转的路由
                routeId,
                // 不需要任何参数
                null,
                // 配置跳出选项
                navOptions {
                    // 弹出到当前 destination（包括其自身）
                    popUpTo(routeId) {
                        inclusive = true
                    }
                },
            )
            // True is returned once the request is made; the result of safeNavigate is not
            // checked.
            return true
        }
        return false
    }




    // 隐藏键盘
    open fun hideKeyboard() {
        // This does nothing when the fragment has no activity.
        activity?.run {
            DialogHelper.hideSoftInput(this)
        }
    }

    // 设置状态栏的颜色
    override fun initImmersionBar() {
        if (this.isImmersionBarEnabled()) {
            val immersiveBar = ImmersionBar.with(this, false)
            // The status bar view is set up before the bar options are applied by init.
            setupStatusBarView(this)
            // 状态栏深色字体
            immersiveBar.statusBarDarkFont(true)
            // 透明
            immersiveBar.transparentStatusBar()
            // 调整底部导航栏的颜色
            immersiveBar.navigationBarColor(R.color.bg_app)
            // 调整导航栏上的按钮颜色 true 为黑色，false 为白色
            immersiveBar.navigationBarDarkIcon(true)
            // 注意初始化
            immersiveBar.init()
        }
    }

}
