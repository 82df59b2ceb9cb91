/*
 * Asks the user to confirm or cancel a disconnect and reports the answer to a callback. Confirm
 * passes true and Cancel passes false, each before dismissing. The callback is kept in a field
 * that `show` sets, not in the arguments. An instance recreated without going through `show` has a
 * null callback, so its buttons only dismiss. Tapping outside does not close the dialog, so one of
 * the two buttons decides.
 */
package com.pelreza.escort_auto.ui.main.filemanager.remote

import aa.DisconnectRemoteServerBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_auto.ui.base.BaseDialogFragment

class DisconnectRemoteServerDialog : BaseDialogFragment() {

  init {
    setWidthRatioLandscape(0.35f)
    setWidthRatioPortrait(0.76f)
    setCancelOnTouchOutside(false)
    setTransparentBackground(true)

  }

  private var binding: DisconnectRemoteServerBinding? = null

  private var resultCallback: ((Boolean) -> Unit)? = null

  /**
   * Throws if called before `onCreateView` has inflated the binding.
   */
  private fun getBinding() = binding!!

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    binding = DisconnectRemoteServerBinding.inflate(layoutInflater, container, false)

    return getBinding().root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    getBinding().apply {
      btnConfirm.setOnClickListener {
        // The callback runs before `dismiss`, while the dialog is still attached.
        resultCallback?.invoke(true)
        dismiss()
      }

      btnCancel.setOnClickListener {
        resultCallback?.invoke(false)
        dismiss()
      }
    }
  }

  companion object {
    private const val TAG = "DisconnectRemoteServerDialog"
    /**
     * Any earlier instance under `TAG` is removed in the same transaction, so a second call
     * replaces the dialog instead of stacking a new one.
     */
    fun show(fm: FragmentManager, callback: ((Boolean) -> Unit)) {
      val ft = fm.beginTransaction()
      fm.findFragmentByTag(TAG)?.run {
        if (this is DisconnectRemoteServerDialog) {
          ft.remove(this)
        }
      }

      DisconnectRemoteServerDialog().run {
        resultCallback = callback
        show(ft, TAG)
      }
    }
  }
}
