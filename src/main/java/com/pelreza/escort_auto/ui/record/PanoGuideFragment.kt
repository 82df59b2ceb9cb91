package com.pelreza.escort_auto.ui.record

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.dialog5.ImmersiveActivity
import camera.CameraController
import camera.PanoramaRecordController
import app.solletec.ExportActions
import app.solletec.ExportViewModel
import miniapp.MiniAppHelper
import app.toast.ToastManager
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.main.filemanager.FileManagerHomeFragment
import com.pelreza.escort_auto.ui.main.service.MineHomeFragment
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment
import com.pelreza.escort_auto.widget.PanoramaCameraGuideView

class PanoGuideFragment : BaseFragment(), ExportActions {
    /**
     * Scoped to the activity, so the toggled state is shared with its other fragments and outlives
     * this one.
     */
    val viewModel: ExportViewModel by activityViewModels()

    companion object {
        private const val TAG = "PanoGuideFragment"
        
        fun showIn(fm: FragmentManager, containerId: Int) {
            val frag = PanoGuideFragment()
            // The tag is what findIn and removeFrom look up; replace also drops any fragment
            // already in that container.
            fm.beginTransaction().replace(containerId, frag, TAG).commit()
        }

        fun removeFrom(fm: FragmentManager) {
            // A fragment under this tag but of another type is left in place.
            val frag = fm.findFragmentByTag(TAG) as? PanoGuideFragment
            frag?.let { fm.beginTransaction().remove(it).commit() }
        }
        
        fun findIn(fm: FragmentManager): PanoGuideFragment? {
            return fm.findFragmentByTag(TAG) as? PanoGuideFragment
        }
    }

    override fun showMenu() {
        MineHomeFragment.navigateToPage(navController)
    }

    override fun dismissMenu() {
    }

    override fun onPrimarySelected() {
        try {
            // The camera is enabled before the home screen is launched; if starting it throws, the
            // camera stays enabled and only a toast is shown.
            CameraController.backstageFlag().set(true)
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        } catch (e: Exception) {
            ToastManager.show("返回到桌面失败，请手动返回")
        }
    }

    override fun onSecondarySelected() {
        FileManagerHomeFragment.navigate(
            requireActivity() as ImmersiveActivity,
            requireForManageServer = false,
            tabPosition = 102,
            autoTriggerType = 3
        )
    }

    override fun onTertiarySelected() {
        // Does nothing when there is no current helper.
        MiniAppHelper.getInstance()?.bindDevice()
    }

    override fun onQuaternarySelected() {
        viewModel.toggleChecked()
    }

    override fun onQuinarySelected() {
        LaboratoryHomeFragment.navigateToLab(navController)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no container there is no context to build from, so no view is created.
        val context = container?.context ?: return null
        return PanoramaCameraGuideView(context, object : PanoramaCameraGuideView.GuideListener {
            override fun onRetry() {
                PanoramaRecordController.startRecord()
            }

            override fun onGuideClick() {
                LaboratoryHomeFragment.navigateToLab(navController)
            }
        })
    }
}
