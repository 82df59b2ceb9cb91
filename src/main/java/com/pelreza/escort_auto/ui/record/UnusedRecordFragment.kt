/*
 * Shows a screen of two text views whose first text opens the laboratory page, and answers the
 * export actions declared by ExportActions: opening the mine page as the menu, sending the app to
 * the home screen, opening the file manager, binding a mini-app device, toggling the shared export
 * state and opening the laboratory. The binding exists only between onCreateView and
 * onDestroyView. The companion functions add, remove and find the fragment by a fixed tag.
 */
package com.pelreza.escort_auto.ui.record

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.binding.TwoTextBinding3
import app.dialog5.ImmersiveActivity
import app.solletec.ExportActions
import app.solletec.ExportViewModel
import app.toast.ToastManager
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.main.filemanager.FileManagerHomeFragment
import com.pelreza.escort_auto.ui.main.service.MineHomeFragment
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment
import camera.CameraController
import miniapp.MiniAppHelper

class UnusedRecordFragment : BaseFragment(), ExportActions {

    /**
     * Scoped to the hosting activity, so toggleChecked changes state that other fragments of that
     * activity read from the same ExportViewModel.
     */
    private val viewModel: ExportViewModel by activityViewModels()
    private var _binding: TwoTextBinding3? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding: TwoTextBinding3 get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TwoTextBinding3.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment instance does not hold a destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.text1.setOnClickListener {
            LaboratoryHomeFragment.navigateToLab(navController)
        }
    }

    override fun showMenu() {
        MineHomeFragment.navigateToPage(navController)
    }

    override fun dismissMenu() {}

    override fun onPrimarySelected() {
        try {
            // The background flag is set before the home screen is launched.
            CameraController.backstageFlag().set(true)
            val home = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                // The app is not finished; the launcher comes to the front and this task keeps
                // running behind it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(home)
        } catch (e: Exception) {
            // Any failure to launch the home screen only shows a toast asking the user to go back
            // manually.
            ToastManager.show("返回到桌面失败，请手动返回")
        }
    }

    override fun onSecondarySelected() {
        // The cast throws if the host activity is not an ImmersiveActivity.
        FileManagerHomeFragment.navigate(requireActivity() as ImmersiveActivity, false, 102, 3)
    }

    override fun onTertiarySelected() {
        // Does nothing when getInstance returns null.
        MiniAppHelper.getInstance()?.bindDevice()
    }

    override fun onQuaternarySelected() {
        viewModel.toggleChecked()
    }

    override fun onQuinarySelected() {
        LaboratoryHomeFragment.navigateToLab(navController)
    }

    companion object {
        fun show(fm: FragmentManager, @IdRes containerId: Int) {
            // Replace removes whatever fragment is in the container, and the tag lets hide and
            // findFragment locate this instance later; commit runs asynchronously.
            fm.beginTransaction()
                .replace(containerId, UnusedRecordFragment(), "UnusedRecordFragment")
                .commit()
        }

        fun hide(fm: FragmentManager) {
            (fm.findFragmentByTag("UnusedRecordFragment") as? UnusedRecordFragment)?.let { fragment ->
                fm.beginTransaction().remove(fragment).commit()
            }
        }

        fun findFragment(fm: FragmentManager): UnusedRecordFragment? {
            return fm.findFragmentByTag("UnusedRecordFragment") as? UnusedRecordFragment
        }
    }
}
