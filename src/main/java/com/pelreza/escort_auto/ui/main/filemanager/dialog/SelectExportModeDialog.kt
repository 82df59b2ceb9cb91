/*
 * Shows a dialog that lets the user pick an export target (local, USB or SD card) from the modes
 * passed in by the caller. The companion `show` replaces any earlier instance, puts the allowed
 * mode list in the arguments and listens for a fragment result. Button visibility follows that
 * list. Picking a mode posts it under `RESULT_KEY` and dismisses the dialog, and the listener
 * hands the mode to the callback. Cancel only dismisses, so no result is posted and the callback
 * never runs.
 */
package com.pelreza.escort_auto.ui.main.filemanager.dialog

import aa.SelectExportModeBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.pelreza.escort_auto.ui.base.BaseDialogFragment

class SelectExportModeDialog : BaseDialogFragment() {

  init {
    setWidthRatioLandscape(0.35f)
    setWidthRatioPortrait(0.68f)
    setTransparentBackground(true)
  }

  private var binding: SelectExportModeBinding? = null

  /**
   * Throws if called outside the window from `onCreateView` to `onDestroyView`, because
   * `onDestroyView` sets `binding` back to null.
   */
  private fun getBinding() = binding!!

  /**
   * Lazy, so the list is first read when `onViewCreated` checks the modes. A missing list gives an
   * empty one, which hides all three mode buttons and leaves only Cancel.
   */
  private val modeList: ArrayList<Int> by lazy {
    arguments?.getIntegerArrayList(KEY_SHOW_MODE) ?: arrayListOf()
  }

  private fun hasLocalMode(): Boolean = modeList.contains(MODE_LOCAL)

  private fun hasUsbMode(): Boolean = modeList.contains(MODE_USB)

  private fun hasSdCardMode(): Boolean = modeList.contains(MODE_SD_CARD)

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    binding = SelectExportModeBinding.inflate(layoutInflater)
    return getBinding().root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding!!.run {
      // With the default list from `show` (`MODE_LOCAL`, `MODE_USB`), Local and USB show and the
      // SD card button is hidden.
      btnLocal.isVisible = hasLocalMode()
      btnSdCard.isVisible = hasSdCardMode()
      btnUsb.isVisible = hasUsbMode()

      btnCancel.setOnClickListener {
        dismiss()
      }
      btnLocal.setOnClickListener {
        // The result is set before `dismiss`, so the listener registered in `show` gets
        // `MODE_LOCAL` (1).
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to MODE_LOCAL))
        dismiss()
      }
      btnSdCard.setOnClickListener {
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to MODE_SD_CARD))
        dismiss()
      }
      btnUsb.setOnClickListener {
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to MODE_USB))
        dismiss()
      }
    }
  }

  companion object {
    const val MODE_LOCAL = 1
    const val MODE_USB = 2
    const val MODE_SD_CARD = 3

    private const val TAG = "SelectExportModeDialog"
    const val REQUEST_KEY = "key_request"
    const val RESULT_KEY = "key_result"
    private const val KEY_SHOW_MODE = "extra.mode.list" // 展示可选下载模式
    /**
     * Any existing dialog under `TAG` is removed in the same transaction that shows the new one,
     * so only one instance stays up.
     */
    fun show(fm: FragmentManager, showMode: ArrayList<Int> = arrayListOf(MODE_LOCAL, MODE_USB), callback: (Int) -> Unit) {
      val ft = fm.beginTransaction()
      fm.findFragmentByTag(TAG)?.run {
        if (this is SelectExportModeDialog) {
          ft.remove(this)
        }
      }

      SelectExportModeDialog().run {
        show(ft, TAG)

        arguments = bundleOf(KEY_SHOW_MODE to showMode)
        // The result is read with a -1 fallback, so a bundle without `RESULT_KEY` passes -1 to the
        // callback.
        setFragmentResultListener(REQUEST_KEY){_,bundle ->
          val mode = bundle.getInt(RESULT_KEY, -1)
          callback(mode)
        }
      }
    }
  }

}
