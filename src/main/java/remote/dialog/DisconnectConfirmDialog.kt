/*
 * Shows a non-cancelable two-choice confirmation and reports the user's choice through a callback.
 * Tapping subtitleText reports true, tapping titleText reports false, and either tap then
 * dismisses the dialog.
 */
package remote.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.TwoTextBinding
import app.dialog5.BaseDialogFragment

class DisconnectConfirmDialog : BaseDialogFragment() {
    private lateinit var binding: TwoTextBinding
    /**
     * Set only by show() and not stored in arguments, so an instance re-created by the
     * FragmentManager has null here, and its taps only dismiss it.
     */
    private var onResult: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TwoTextBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.subtitleText.setOnClickListener {
            onResult?.invoke(true)
            dismiss()
        }
        binding.titleText.setOnClickListener {
            onResult?.invoke(false)
            dismiss()
        }
    }

    companion object {
        /**
         * Any dialog already under FRAGMENT_TAG is removed in the same transaction that shows the
         * new one. At most one confirmation is on screen, and only the newest callback can fire.
         */
        fun show(fm: FragmentManager, onResult: (Boolean) -> Unit) {
            val transaction = fm.beginTransaction()
            (fm.findFragmentByTag(FRAGMENT_TAG) as? DisconnectConfirmDialog)?.apply {
                transaction.remove(this)
            }
            val dialog = DisconnectConfirmDialog().also { it.onResult = onResult }
            dialog.show(transaction, FRAGMENT_TAG)
        }
        private const val FRAGMENT_TAG = "DisconnectRemoteServerDialog"
    }

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.76f)
        setCancelable(false)
        setTransparentBackground(true)
    }
}
