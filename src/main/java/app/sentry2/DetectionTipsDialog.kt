/*
 * Shows a tips dialog that cannot be cancelled and reports back through the fragment result API.
 * show() replaces any earlier instance and listens on the request key. The dialog sends true when
 * its subtitle row is tapped, and it holds its view binding only between onCreateView and
 * onDestroyView.
 */
package app.sentry2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.TextRowBinding
import app.dialog5.BaseDialogFragment

class DetectionTipsDialog : BaseDialogFragment() {

    companion object {
        fun show(fragmentManager: FragmentManager, callback: (Boolean) -> Unit) {
            val transaction = fragmentManager.beginTransaction()
            // Removing a previous instance with the same tag in the same transaction keeps only
            // one copy of this dialog on screen.
            val existingFragment = fragmentManager.findFragmentByTag("SentryDetectionTipsDialog")
            if (existingFragment is DetectionTipsDialog) {
                transaction.remove(existingFragment)
            }

            DetectionTipsDialog().apply {
                show(transaction, "SentryDetectionTipsDialog")
                // The callback gets false if the bundle lacks the result key, but this class only
                // ever sends true.
                setFragmentResultListener("key_request") { _, bundle ->
                    callback(bundle.getBoolean("key_result", false))
                }
            }
        }
    }

    private var binding: TextRowBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val Binding: TextRowBinding
    get() = binding!!

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
        // With cancelling turned off, tapping the subtitle is the only way this class closes
        // itself.
        setCancelable2(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TextRowBinding.inflate(inflater)
        return Binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Binding.textSubtitle.setOnClickListener { onClick(it) }
    }

    private fun onClick(view: View) {
        dismiss()
        setFragmentResult("key_request", bundleOf("key_result" to true))
    }

}
