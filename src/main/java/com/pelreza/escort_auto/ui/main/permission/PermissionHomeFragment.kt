/*
 * Runs a series of permission prompts inside one host fragment and reports the refused ones at the
 * end. The permission type codes come from the arguments. onViewCreated shows a
 * PermissionRequestFragment for the first code. Each child calls onPermissionResult when its
 * prompt ends, which records the outcome and either swaps in the child for the next code or, after
 * the last, passes the denied codes to an IPermissionRequester.
 */
package com.pelreza.escort_auto.ui.main.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FrameBinding
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.ui.base.BaseFragment

class PermissionHomeFragment : BaseFragment() {
    private lateinit var mBinding: FrameBinding
    private val deniedPermissions: MutableList<Int> = ArrayList()
    private val grantedPermissions: MutableList<Int> = ArrayList()
    /**
     * Read once on first use; a missing list in the arguments fails at the !! with a
     * NullPointerException.
     */
    private val permissionTypes: List<Int> by lazy {
        requireArguments().getIntegerArrayList(KEY_PERMISSION_TYPE)!!
    }

    /**
     * Implemented by the host activity or parent fragment to receive the type codes the user
     * refused.
     */
    interface IPermissionRequester {
        fun onPermissionsDenied(deniedPermissions: List<Int>)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FrameBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun initImmersionBar() {
        return ImmersionBar.with(this, false).run {
            transparentStatusBar()
            transparentNavigationBar()
            navigationBarDarkIcon(false)
            statusBarDarkFont(false)
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the base class's initImmersionBar, not the override above, so the transparent bar
        // setup is not what gets applied here.
        super.initImmersionBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // first() throws NoSuchElementException if the argument list is empty.
        permissionTypes.first().let {
            showChildFragment(PermissionRequestFragment.newInstance(it))
        }
    }

    fun onPermissionResult(permissionType: Int, isGranted: Boolean) {
        if (isGranted) {
            grantedPermissions.add(permissionType)
        } else {
            deniedPermissions.add(permissionType)
        }

        // Move on to the next requested permission, or report the denied ones when done
        permissionTypes.indexOf(permissionType).let {
            // Example: for types [3, 4, 1], a result for 4 sits at index 1, below 2, so type 1 is
            // shown next; a result for 1 sits at index 2, so the denied list is reported. The
            // index is that of the first matching code.
            if (it < permissionTypes.size - 1) {
                showChildFragment(
                    PermissionRequestFragment.newInstance(permissionTypes[it + 1])
                )
            } else {
                getRequester().onPermissionsDenied(deniedPermissions)
            }
        }


    }

    private fun showChildFragment(permissionFragment: Fragment) {
        // Replacing under one fixed tag keeps a single child in the container; commit runs
        // asynchronously, so the child appears on a later frame.
        childFragmentManager.beginTransaction()
            .replace(mBinding.container.id, permissionFragment, KEY_CHILD_FRAGMENT)
            .commit()
    }

    /**
     * The activity is checked before the parent fragment; if neither implements the interface the
     * call throws.
     */
    private fun getRequester(): IPermissionRequester = when {
        activity is IPermissionRequester -> {
            activity as IPermissionRequester
        }

        parentFragment is IPermissionRequester -> {
            parentFragment as IPermissionRequester
        }

        else -> throw RuntimeException("unable find IPermissionRequester")
    }

    companion object {
        private const val KEY_PERMISSION_TYPE = "KEY_PERMISSION_TYPE"
        private const val KEY_CHILD_FRAGMENT = "PermissionHomeFragment.Child"
    }
}
