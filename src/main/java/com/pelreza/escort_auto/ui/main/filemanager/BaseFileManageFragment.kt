/*
 * Base for file-manager sub-pages that shows fragment_container as an expanded bottom sheet the
 * user cannot hide, and runs a pick-a-file flow. requestFileAccess asks for permissions first,
 * then opens a single-choice picker through SessionManager under request code 10401.
 * onActivityResult matches that code and hands the first picked name to onFilePicked, which
 * subclasses override.
 */
package com.pelreza.escort_auto.ui.main.filemanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import app.permission.PermissionHelper
import app.toast.ToastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import app.itemfilter.SessionManager

/**
 * 文件管理子页面基类，封装底部容器展示逻辑与文件选择跳转流程。
 */
open class BaseFileManageFragment : BaseFragment() {
    fun setupBottomSheet(view: View) {
        // Any failure is swallowed and the view is left as it is, such as a missing container (the
        // !! throws) or a container whose parent is not a CoordinatorLayout
        // (BottomSheetBehavior.from throws).
        runCatching {
            val container = view.findViewById<FragmentContainerView>(R.id.fragment_container)
            BottomSheetBehavior.from(container!!).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
            }
        }
    }

    fun requestFileAccess() {
        PermissionHelper.requestPermissions(this) { granted ->
            if (granted) {
                // The picker lists only entries kept by SelectedItemFilter and hides checkboxes;
                // its result comes back through onActivityResult under the same code 10401.
                SessionManager.start(this).singleChoice()
                    .filter(SelectedItemFilter())
                    .itemClickListener(ItemClickCallback())
                    .showCheckBox(false)
                    .forResult(10401)
            } else {
                ToastManager.show("请授予读写文件权限以保证正常导出")
            }
        }
    }

    /**
     * Default does nothing, so a subclass that doesn't override it ignores the picked file.
     */
    open fun onFilePicked(path: String) = Unit

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10401 && resultCode == Activity.RESULT_OK) {
            // If the snapshot is empty, onFilePicked is not called.
            val path = SessionManager.snapshotNames(true).firstOrNull() ?: return
            onFilePicked(path)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet(view)
    }
}
