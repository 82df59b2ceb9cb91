/*
 * Shows a non-cancelable success dialog with two text actions: one only closes it, the other
 * closes it and then opens the file manager home screen when the host activity is an
 * ImmersiveActivity. The companion show replaces any dialog already added under the same tag.
 */
package miniapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.dialog5.BaseDialogFragment
import app.dialog5.ImmersiveActivity
import com.pelreza.escort_auto.ui.main.filemanager.FileManagerHomeFragment
import app.binding.ItemTextBinding

class BindSuccessDialog : BaseDialogFragment() {
    private lateinit var mBinding: ItemTextBinding

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = ItemTextBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.run {
            textOne.setOnClickListener {
                dismiss()
            }

            textTwo.setOnClickListener {
                dismiss()

                // When the host is not an ImmersiveActivity, the click only closes the dialog.
                val activity = activity as? ImmersiveActivity ?: return@setOnClickListener
                FileManagerHomeFragment.navigate(activity, true)
            }
        }
    }

    companion object {
        private const val TAG = "MiniappBindSuccessDialog"

        fun show(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            // Removing the previous instance in the same transaction keeps at most one dialog
            // under TAG.
            val last = fm.findFragmentByTag(TAG) as? BindSuccessDialog
            if (last != null) {
                ft.remove(last)
            }
            val newFragment = BindSuccessDialog()
            // show adds the fragment and commits the transaction that also holds the removal.
            newFragment.show(ft, TAG)
        }
    }
}
