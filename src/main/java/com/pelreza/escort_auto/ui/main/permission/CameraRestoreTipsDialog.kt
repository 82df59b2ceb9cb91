/*
 * Shows a tip dialog whose only button closes it, and returns nothing to the caller. The
 * companion's show removes any instance already tagged with the class simple name and adds a fresh
 * one in the same transaction, so repeated calls leave a single dialog. Layout options are fixed
 * in init, and the binding is held only between onCreateView and onDestroyView.
 */
package com.pelreza.escort_auto.ui.main.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.CameraRestoreTipsDialogBinding

class CameraRestoreTipsDialog : BaseDialogFragment() {
    private var _binding: CameraRestoreTipsDialogBinding? = null
    private val binding: CameraRestoreTipsDialogBinding get() = _binding!!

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
        _binding = CameraRestoreTipsDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        // This only closes the dialog; no fragment result is posted, so callers get no signal when
        // the tip is dismissed.
        dismiss()
    }

    companion object {

        fun show(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            val prev =
                fm.findFragmentByTag(CameraRestoreTipsDialog::class.java.simpleName) as? CameraRestoreTipsDialog
            if (prev != null) {
                ft.remove(prev)
            }
            val df = CameraRestoreTipsDialog()
            df.show(ft, CameraRestoreTipsDialog::class.java.simpleName)
        }
    }
}
