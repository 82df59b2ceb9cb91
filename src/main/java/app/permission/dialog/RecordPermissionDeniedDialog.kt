/*
 * Shows a non-cancelable dialog that lists the denied permissions passed in by the caller and
 * returns true for confirm or false for cancel through the fragment result API. show replaces any
 * existing dialog of this class under the same tag, shows the new one, then attaches the
 * permission names as arguments and a listener that forwards the Boolean to the callback. The view
 * reads those arguments lazily once it is created.
 */
package app.permission.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.RecordPermissionBinding
import app.dialog5.BaseDialogFragment
import app.permission.PermissionGroup

/**
 * 录音权限授权提示弹框
 */
class RecordPermissionDeniedDialog : BaseDialogFragment() {
    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }


    /**
     * Missing arguments give an empty list. Each name goes through PermissionGroup.labelFor, and
     * toSortedSet drops repeated labels and sorts the rest, so two names with the same label
     * appear once.
     */
    private val deniedPermissions by lazy {
        arguments?.getStringArray(EXTRA_DENIED_PERMISSIONS).orEmpty().map {
            PermissionGroup.labelFor(it)
        }.toSortedSet()
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to true))
        dismiss()
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to false))
        dismiss()
    }


    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    private lateinit var binding: RecordPermissionBinding


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = RecordPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            title.text = (resources.getString(2131952341))
            // With nothing denied the line is hidden; otherwise the labels are joined with a
            // full-width comma, so two labels become one line split by that comma.
            deniedText.visibility = if (deniedPermissions.isNotEmpty()) View.VISIBLE else View.GONE
            deniedText.text = deniedPermissions.joinToString(separator = "，")
            confirmButton.setOnClickListener(::onConfirmClick)
            cancelButton.setOnClickListener(::onCancelClick)
        }
    }


    companion object {
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"
        private const val EXTRA_DENIED_PERMISSIONS = "key.extra.denied.permissions"

        /**
         * 展示录音权限授权提示弹框
         * @param fm 目标FragmentManager
         */
        fun show(
            fm: FragmentManager, data: List<String>, callback: (Boolean) -> Unit
        ) {
            val ft = fm.beginTransaction()

            //移除旧弹框
            val tag = "RecordPermissionDeniedDialog"
            val oldFragment = fm.findFragmentByTag(tag)
            if (oldFragment is RecordPermissionDeniedDialog) {
                ft.remove(oldFragment)
            }

            //展示新弹框
            val newFragment = RecordPermissionDeniedDialog()
            newFragment.show(ft, tag)
            // show only schedules the commit, so arguments set here are in place before
            // onViewCreated reads them.
            newFragment.arguments = bundleOf(
                EXTRA_DENIED_PERMISSIONS to data.toTypedArray()
            )
            newFragment.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                callback.invoke(bundle.getBoolean(KEY_RESULT, false))
            }
        }
    }
}
