/*
 * Asks a yes/no question and reports the answer through the fragment result API. Tapping titleText
 * posts false and tapping valueText posts true, both under REQUEST_KEY, and then the dialog
 * dismisses itself. show() registers the listener that unpacks the boolean and hands it to the
 * caller's callback.
 */
package app.loop.storage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.TwoTextBinding2
import app.dialog5.BaseDialogFragment

class DeviceStorageLoopConfirmDialog : BaseDialogFragment() {

    private var binding: TwoTextBinding2? = null
    private val requireBinding: TwoTextBinding2 get() = binding!!

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TwoTextBinding2.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.titleText.setOnClickListener(::onNegativeClicked)
        requireBinding.valueText.setOnClickListener(::onPositiveClicked)
    }

    /**
     * Posts false before dismissing, so the caller learns of the refusal instead of receiving
     * nothing.
     */
    private fun onNegativeClicked(v: View) {
        setFragmentResult(
            requestKey = REQUEST_KEY,
            result = bundleOf(BUNDLE_KEY_RESULT to false)
        )
        dismiss()
    }

    private fun onPositiveClicked(v: View) {
        setFragmentResult(
            requestKey = REQUEST_KEY,
            result = bundleOf(BUNDLE_KEY_RESULT to true)
        )
        dismiss()
    }

    companion object {

        private const val REQUEST_KEY = "key_request"
        private const val BUNDLE_KEY_RESULT = "key_result"

        /**
         * Replaces any earlier instance under the same tag, then listens for the result; a bundle
         * without the key reads as false. Closing the dialog any other way posts no result, so the
         * callback is not called.
         */
        fun show(fm: FragmentManager, callback: (result: Boolean) -> Unit) {
            fm.beginTransaction().let { f ->
                (fm.findFragmentByTag("DeviceStorageLoopConfirmDialog") as? DeviceStorageLoopConfirmDialog)?.let { f.remove(it) }
                DeviceStorageLoopConfirmDialog().apply {
                    show(f, "DeviceStorageLoopConfirmDialog")
                    setFragmentResultListener(REQUEST_KEY) { _, bundle ->
                        callback(bundle.getBoolean(BUNDLE_KEY_RESULT, false))
                    }
                }
            }
        }
    }


}
