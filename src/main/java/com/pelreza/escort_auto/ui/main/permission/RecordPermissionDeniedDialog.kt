/*
 * Lists denied permissions by display name and asks the user to confirm or cancel, passing the
 * choice back as a Boolean. The companion's show replaces any prior instance, stores the raw
 * permission strings as arguments and registers a result listener. The buttons post true or false
 * under KEY_RESULT and then dismiss. The permission list is read lazily from the arguments on its
 * first use in onViewCreated.
 */
package com.pelreza.escort_auto.ui.main.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.RecordPermissionDeniedDialogBinding
import permission.PermissionDisplay

class RecordPermissionDeniedDialog : BaseDialogFragment() {

    // Denied permissions from the arguments, mapped to display names and sorted
    private val deniedPermissions by lazy {
        // Missing arguments or a missing array give an empty set. toSortedSet drops duplicate
        // display names, so two permissions with the same name are shown once.
        arguments?.getStringArray(KEY_EXTRA_DENIED_PERMISSIONS).orEmpty()
            .map { PermissionDisplay.nameOf(it) }.toSortedSet()
    }

    /**
     * This is set in onCreateView and is not cleared when the view is destroyed.
     */
    private lateinit var mBinding: RecordPermissionDeniedDialogBinding

    init {
        setWidthRatioLandscape(0.35f)
        setWidthRatioPortrait(0.68f)
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = RecordPermissionDeniedDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvHint.setText(resources.getString(R.string.can_not_record_hint))
        // With no denied permissions the list view is hidden and its text is set to an empty
        // string.
        mBinding.tvDeniedPermissions.isVisible = deniedPermissions.isNotEmpty()
        // Names are joined with a full-width comma, in the set's sorted order.
        mBinding.tvDeniedPermissions.setText(deniedPermissions.joinToString("\uff0c"))
        mBinding.btnConfirm.setOnClickListener(::onConfirmClick)
        mBinding.btnCancel.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(view: View) {
        // The result is set before dismiss so the listener, which is scoped to this dialog, still
        // receives it.
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to true))
        dismiss()
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to false))
        dismiss()
    }

    companion object {
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"
        private const val KEY_EXTRA_DENIED_PERMISSIONS = "key.extra.denied.permissions"

        fun show(fm: FragmentManager, data: List<String>, callback: (Boolean) -> Unit) {
            val ft = fm.beginTransaction()
            val prev =
                fm.findFragmentByTag(RecordPermissionDeniedDialog::class.java.simpleName) as? RecordPermissionDeniedDialog
            if (prev != null) {
                ft.remove(prev)
            }
            val df = RecordPermissionDeniedDialog()
            df.show(ft, RecordPermissionDeniedDialog::class.java.simpleName)
            df.arguments = bundleOf(
                KEY_EXTRA_DENIED_PERMISSIONS to data.toTypedArray()
            )
            // A bundle without KEY_RESULT reads as false. The listener lives only as long as this
            // dialog.
            df.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                val result = bundle.getBoolean(KEY_RESULT, false)
                callback.invoke(result)
            }
        }
    }
}
