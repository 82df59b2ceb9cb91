/*
 * Two-choice tips dialog that reports a Boolean through the Fragment Result API. show() removes
 * any earlier instance under the same tag, shows a new one in the same transaction and registers a
 * listener that passes the Boolean to the callback. primaryText leads to false and secondaryText
 * to true. Each handler dismisses the dialog and then posts the result.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.LinearTextsBinding
import app.dialog5.BaseDialogFragment

class RecordModeSwitchTipsDialog: BaseDialogFragment() {

    companion object {
        private const val TAG = "NormalRecordModeSwitchTipsDialog"
        private const val KEY_REQUEST = "key_request"
        private const val KEY_RESULT = "key_result"
        /**
         * Unlike AdbTipsDialog, this does not clear a stored result first, so a result already
         * held under KEY_REQUEST would reach the new listener.
         */
        fun show(fm: FragmentManager, callback: (result: Boolean) -> Unit) {
            fm.beginTransaction().apply {
                fm.findFragmentByTag(TAG).also {
                    if (it != null && it is RecordModeSwitchTipsDialog) {
                        remove(it)
                    }
                }
                RecordModeSwitchTipsDialog().also { dialog ->
                    dialog.show(this, TAG)
                    dialog.setFragmentResultListener(KEY_REQUEST) { _, bundle ->
                        val result = bundle.getBoolean(KEY_RESULT, false)
                        callback(result)
                    }
                }
            }
        }

        /**
         * Kept in the companion object and given the dialog as a parameter; the clicked view is
         * not used.
         */
        private fun onNegativeClick(self: RecordModeSwitchTipsDialog, v: View) {
            self.dismiss()
            self.setFragmentResult(KEY_REQUEST, Bundle().apply {
                putBoolean(KEY_RESULT, false)
            })
        }

        /**
         * Same steps as onNegativeClick, but it sends true.
         */
        private fun onPositiveClick(self: RecordModeSwitchTipsDialog, v: View) {
            self.dismiss()
            self.setFragmentResult(KEY_REQUEST, Bundle().apply {
                putBoolean(KEY_RESULT, true)
            })
        }
    }

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
        setCancelable2(false)
    }

    private var binding: LinearTextsBinding? = null

    /**
     * Throws if used outside the window from onCreateView to onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LinearTextsBinding.inflate(inflater).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is destroyed.
        binding = null
    }

    /**
     * The listeners pass this dialog into the companion handlers, which post the result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.primaryText.setOnClickListener {
            onNegativeClick(self = this, v = it)
        }
        requireBinding.secondaryText.setOnClickListener {
            onPositiveClick(self = this, v = it)
        }
    }
}
