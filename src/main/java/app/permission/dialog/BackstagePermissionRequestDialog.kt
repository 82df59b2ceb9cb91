/*
 * Shows a non-cancelable confirm-or-cancel dialog and reports the user's choice as a Boolean
 * through the fragment result API. The companion show replaces any dialog of this class held under
 * the same tag, shows a fresh instance and registers a result listener on it that hands the
 * Boolean to the caller's callback. Each click sets the result under KEY_REQUEST before calling
 * dismiss, so the result goes out before the dialog closes.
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
import app.binding.ConstraintPanelBinding
import app.dialog5.BaseDialogFragment

class BackstagePermissionRequestDialog : BaseDialogFragment() {
    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
        setCancelable2(false)
    }

    fun onCancelClick(view: View) {
        // False marks a cancel, and the listener in show also falls back to false when the key is
        // missing.
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to false))
        dismiss()
    }

    fun onConfirmClick(view: View) {
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to true))
        dismiss()
    }

    private var _binding: ConstraintPanelBinding? = null
    private val binding: ConstraintPanelBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConstraintPanelBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // The subtitle view acts as the cancel button and the title view as confirm.
            constraintSwitchSubtitle.setOnClickListener(::onCancelClick)
            constraintSwitchTitle.setOnClickListener(::onConfirmClick)
        }
    }

    companion object {
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"
        fun show(fm: FragmentManager, callback: (Boolean) -> Unit) {
            // Removing the old dialog and the add done by show(it, tag) share one transaction, so
            // the swap is committed together.
            fm.beginTransaction().apply {
                (fm.findFragmentByTag("BackstagePermissionRequestDialog") as? BackstagePermissionRequestDialog)?.let {
                    remove(it)
                }
            }.let {
                BackstagePermissionRequestDialog().apply {
                    show(it, "BackstagePermissionRequestDialog")
                    // Registered right after show because the add has already given the dialog its
                    // fragment manager.
                    setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                        val result = bundle.getBoolean(KEY_RESULT, false)
                        callback(result)
                    }
                }
            }
        }
    }
}
