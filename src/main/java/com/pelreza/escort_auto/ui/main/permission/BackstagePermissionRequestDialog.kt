/*
 * Shows a modal yes/no prompt and hands the user's choice to a callback supplied by the caller.
 * The companion's show replaces any earlier instance, adds a new one and registers a listener on
 * KEY_REQUEST. Each button posts a Boolean under KEY_RESULT and then dismisses. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.pelreza.escort_auto.ui.main.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.BackstagePermissionDialogBinding

class BackstagePermissionRequestDialog : BaseDialogFragment() {
    private var _binding: BackstagePermissionDialogBinding? = null
    /**
     * Reading this outside the view's lifetime throws, because onDestroyView sets _binding back to
     * null.
     */
    private val binding: BackstagePermissionDialogBinding get() = _binding!!

    init {
        setWidthRatioLandscape(0.35f)
        setWidthRatioPortrait(0.68f)
        setTransparentBackground(true)
        setCancelOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BackstagePermissionDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnCancel.setOnClickListener(::onDenyClick)
        binding.btnConfirm.setOnClickListener(::onAllowClick)
    }

    private fun onDenyClick(view: View) {
        // The result is set before dismiss, while this dialog (which owns the listener's
        // lifecycle) is still started, so the callback runs at once with false.
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to false))
        dismiss()
    }

    private fun onAllowClick(view: View) {
        setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to true))
        dismiss()
    }

    companion object {
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"

        fun show(fm: FragmentManager, callback: (Boolean) -> Unit) {
            val ft = fm.beginTransaction()
            // The lookup uses the class simple name, the same tag passed to show below, so at most
            // one of these dialogs is kept. The old one is removed in the same transaction that
            // adds the new one.
            val prev =
                fm.findFragmentByTag(BackstagePermissionRequestDialog::class.java.simpleName) as? BackstagePermissionRequestDialog
            if (prev != null) {
                ft.remove(prev)
            }
            val df = BackstagePermissionRequestDialog()
            df.show(ft, BackstagePermissionRequestDialog::class.java.simpleName)
            // The listener is tied to the new dialog's lifecycle. A bundle without KEY_RESULT
            // reads as false.
            df.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                val result = bundle.getBoolean(KEY_RESULT, false)
                callback.invoke(result)
            }
        }
    }
}
