/*
 * Base fragment with two hooks that do nothing here; subclasses override them, and
 * isImmersionBarEnabled defaults to true.
 */
package core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The root of the app's fragments: once its view exists, a fragment sets up the status bar through [initImmersionBar];
 * when the view goes, it drops its event subscriptions through [unregisterEvents].
 */
open class CoreFragment : Fragment() {

    open fun isImmersionBarEnabled(): Boolean = true

    open fun initImmersionBar() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
    }

    open fun unregisterEvents() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, not only when the fragment is destroyed, so a fragment
        // coming back from the back stack has to register again for its new view.
        unregisterEvents()
    }
}
