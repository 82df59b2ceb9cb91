/*
 * Shows a dialog with a close button and a button that closes it and then opens the file manager
 * home screen from the hosting activity. The dialog cannot be closed by tapping outside it.
 * Callers go through the companion `show`, which replaces any earlier instance under the same tag.
 */
package com.pelreza.escort_auto.ui.main.service.miniapp

import databinding.MiniappBindSuccessBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_auto.ui.base.BaseActivity
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import com.pelreza.escort_auto.ui.main.filemanager.FileManagerHomeFragment

class MiniappBindSuccessDialog : BaseDialogFragment() {

    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.68f)
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }


    private lateinit var binding: MiniappBindSuccessBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attach lets the fragment add the root view itself, since the dialog
        // owns the window the view goes into.
        binding = MiniappBindSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener { onCancelClicked(it) }
        binding.btnOpenFileManager.setOnClickListener { onOpenFileManagerClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onOpenFileManagerClicked(view: View) {
        // If the host is not a BaseActivity, only the dismissal happens and nothing else opens.
        dismiss()
        (activity as? BaseActivity)?.let { FileManagerHomeFragment.start(it, true) }
    }

    companion object {
        fun show(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag("MiniappBindSuccessDialog")
            // The old instance is removed in the same transaction that adds the new one, so at
            // most one dialog with this tag is shown.
            if (prev is MiniappBindSuccessDialog) ft.remove(prev)
            MiniappBindSuccessDialog().show(ft, "MiniappBindSuccessDialog")
        }
    }
}
