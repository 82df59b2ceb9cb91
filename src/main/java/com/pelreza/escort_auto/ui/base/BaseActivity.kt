/*
 * Base activity that styles the status and navigation bars before the standard create step, and
 * offers a navigation controller plus loading-dialog hooks that subclasses may override.
 */
package com.pelreza.escort_auto.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.R

open class BaseActivity : AppCompatActivity() {
    /**
     * Looked up only on first use, so the current layout must contain nav_host_fragment by then.
     */
    val navController: NavController by lazy { Navigation.findNavController(this, R.id.nav_host_fragment) }

    open fun showLoading() {
        loading.DialogHelper.show(this)
    }

    open fun hideLoading() {
        loading.DialogHelper.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .navigationBarDarkIcon(true)
            .init()
        super.onCreate(savedInstanceState)
    }
}
