/*
 * Two-choice tips dialog that reports a Boolean through the Fragment Result API. show() removes
 * any earlier instance under the same tag in the same transaction and shows a new one. It then
 * clears any stored result and registers a listener that passes the Boolean to the callback.
 * Tapping content sends false and tapping value sends true, and each tap dismisses the dialog.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.TripleTextBinding
import app.dialog5.BaseDialogFragment

class AdbTipsDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "LaboratoryAdbTipsDialog"
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"
        fun show(
            fm: FragmentManager,
            callback: (isOpen: Boolean) -> Unit
        ) {
            fm.beginTransaction().apply {
                fm.findFragmentByTag(TAG).also {
                    if (it != null && it is AdbTipsDialog) {
                        remove(it)
                    }
                }
                AdbTipsDialog().also { dialog ->
                    dialog.show(this, TAG)
                    // Drops any result still stored under KEY_REQUEST, so a leftover result is not
                    // delivered to the new listener at once.
                    fm.clearFragmentResult(KEY_REQUEST)
                    dialog.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                        val result = bundle.getBoolean(KEY_RESULT, false)
                        callback(result)
                    }
                }
            }
        }
    }

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    private var binding: TripleTextBinding? = null

    /**
     * Throws if used outside the window from onCreateView to onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback passed to show() does not survive recreation, so a restored dialog closes.
        if (savedInstanceState != null) {
            // A restored instance has no listener wired to a callback, so it closes at once.
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = TripleTextBinding.inflate(inflater).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the dialog keeps no views once they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.content.setOnClickListener {
            // The result is posted before dismiss, while the dialog is still attached to its
            // fragment manager.
            setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to false))
            dismiss()
        }

        requireBinding.value.setOnClickListener {
            setFragmentResult(KEY_REQUEST, bundleOf(KEY_RESULT to true))
            dismiss()
        }
    }

}
