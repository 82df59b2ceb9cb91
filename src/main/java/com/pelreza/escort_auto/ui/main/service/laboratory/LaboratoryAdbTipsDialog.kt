/*
 * Shows a tips dialog with cancel and confirm buttons and reports the choice to a caller-supplied
 * lambda as a Boolean. The companion show replaces any instance under the same tag, clears any
 * result already stored under the request key, and registers a fragment result listener on the new
 * instance. Each button posts true or false under that key and then dismisses, which delivers the
 * value to the listener and from there to the callback.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory

import databinding.DialogLaboratoryAdbTipsBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.pelreza.escort_auto.ui.base.BaseDialogFragment

class LaboratoryAdbTipsDialog : BaseDialogFragment() {
    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.68f)
        // Touches outside the window do not close the dialog.
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    private var binding: DialogLaboratoryAdbTipsBinding? = null
    fun getBinding(): DialogLaboratoryAdbTipsBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = DialogLaboratoryAdbTipsBinding.inflate(inflater).apply {
        binding = this
    }.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback passed to show() does not survive recreation, so a restored dialog closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().btnCancel.setOnClickListener(::onCancelClick)
        getBinding().btnConfirm.setOnClickListener(::onConfirmClick)
    }

    @Suppress("unused_parameter")
    private fun onCancelClick(view: View?) {
        // Cancel posts false under the same key as confirm, and the listener reads the value with
        // a default of false, so a missing value would also count as cancel.
        setFragmentResult(FRAGMENT_REQUEST_KEY, bundleOf(FRAGMENT_RESULT_KEY to false))
        dismiss()
    }


    @Suppress("unused_parameter")
    private fun onConfirmClick(view: View?) {
        setFragmentResult(FRAGMENT_REQUEST_KEY, bundleOf(FRAGMENT_RESULT_KEY to true))
        dismiss()
    }

    companion object {
        private const val FRAGMENT_TAG = "LaboratoryAdbTipsDialog"
        private const val FRAGMENT_REQUEST_KEY = "key_request"
        private const val FRAGMENT_RESULT_KEY = "key_result"

        fun show(fm: FragmentManager, callback: (result: Boolean) -> Unit) {
            val ft = fm.beginTransaction()
            val prevFragment = fm.findFragmentByTag(FRAGMENT_TAG)
            if (prevFragment is LaboratoryAdbTipsDialog) {
                ft.remove(prevFragment)
            }
            val newFragment = LaboratoryAdbTipsDialog()
            // DialogFragment.show adds the fragment and commits this transaction, so removing the
            // previous instance and adding the new one happen together.
            newFragment.show(ft, FRAGMENT_TAG)
            // Clearing any stored result stops the new listener from receiving a value that an
            // earlier dialog posted, which would otherwise be delivered as soon as the listener is
            // registered.
            fm.clearFragmentResult(FRAGMENT_REQUEST_KEY)
            // The listener is bound to this new instance, so the callback lives only as long as
            // that instance does. This is why onCreate dismisses a copy restored from saved state.
            newFragment.setFragmentResultListener(FRAGMENT_REQUEST_KEY) { _, arguments ->
                val result = arguments.getBoolean(FRAGMENT_RESULT_KEY, false)
                callback(result)
            }
        }
    }
}
