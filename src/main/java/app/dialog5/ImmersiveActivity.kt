/*
 * Activity base that sets up a transparent status bar before its own creation, exposes a lazily
 * found navigation controller and hands loading indicators to DialogHelper.
 */
package app.dialog5

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import loading.DialogHelper
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.pelreza.escort_auto.R

open class ImmersiveActivity : AppCompatActivity() {

    /**
     * Looked up on first use, so the container view must already be in the content view by then.
     */
    val navController: NavController by lazy { Navigation.findNavController(this, R.id.container_id) }
    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true) //状态栏字体 和 图标 颜色
            transparentStatusBar() //状态栏 透明
            navigationBarDarkIcon(true) //状态栏 导航栏  颜色
            init()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Open, so subclasses can replace how loading is shown and hidden.
     */
    open fun showLoading() {
        DialogHelper.show(this)
    }

    open fun hideLoading() {
        DialogHelper.hide()
    }
}
