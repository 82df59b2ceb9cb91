/*
 * Shows a non-cancelable confirmation dialog with two text buttons: the first closes it, and the
 * second opens RepairingVideoDialog and then closes it. Sizing, cancel behaviour and background
 * are set in init, before any view exists. The companion show() is the way to open it, and it
 * keeps at most one instance under its tag.
 */
package com.pelreza.escort_auto.ui.main.filemanager.repair

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.ItemTextBinding
import app.dialog5.BaseDialogFragment

class DamageVideoDialog : BaseDialogFragment() {

    private lateinit var mBinding: ItemTextBinding

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.76f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * RepairingVideoDialog is shown on the activity's fragment manager, not this dialog's, so it
     * stays open after this dialog is dismissed on the next line.
     */
    private fun onConfirmClick(view: View) {
        activity?.supportFragmentManager?.let {
            RepairingVideoDialog.show(it)
        }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = ItemTextBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.textOne.setOnClickListener {
            onCancelClick(it)
        }
        mBinding.textTwo.setOnClickListener {
            onConfirmClick(it)
        }
    }

    companion object {
        /**
         * Any earlier DamageVideoDialog under the same tag is removed in the same transaction that
         * DialogFragment.show commits, so only the new one is shown.
         */
        fun show(fm: FragmentManager) {
            fm.beginTransaction().run {
                fm.findFragmentByTag("DamageVideoDialog")?.let {
                    if (it is DamageVideoDialog) {
                        remove(it)
                    }
                }
                DamageVideoDialog().show(this, "DamageVideoDialog")
            }
        }
    }

}
