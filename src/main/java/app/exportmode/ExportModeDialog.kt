/*
 * Shows a dialog that lets the user pick where to export, out of local (1), USB (2) and SD card
 * (3), and returns the pick as an Int. The static show() swaps out any earlier copy under the same
 * tag, passes the allowed modes in the arguments bundle and registers a fragment-result listener.
 * onViewCreated shows one view per allowed mode. Each mode view posts its code under "key_request"
 * and dismisses, which reaches the caller's callback. The icon dismisses without posting a result,
 * so the callback is not called.
 */
package app.exportmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.InfoPanelBinding
import app.dialog5.BaseDialogFragment

class ExportModeDialog : BaseDialogFragment() {

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
    }

    companion object {
        // 模式: 1 本地, 2 USB, 3 SD卡
        fun show(
            fm: FragmentManager,
            showMode: ArrayList<Int> = arrayListOf(
                1,
                2
            ),
            callback: (Int) -> Unit
        ) {
            val ft = fm.beginTransaction()
            val prevFragment = fm.findFragmentByTag("SelectExportModeDialog") as? ExportModeDialog
            if (prevFragment != null) {
                ft.remove(prevFragment)
            }
            // Example: show(fm, arrayListOf(1, 3)) leaves titleText and descriptionText visible
            // and timeText gone; tapping descriptionText sends 3 to the callback.
            val exportModeDialog = ExportModeDialog()
            exportModeDialog.show(ft, "SelectExportModeDialog")
            exportModeDialog.arguments = bundleOf("extra.mode.list" to showMode)

            exportModeDialog.setFragmentResultListener("key_request") { _, result ->
                callback(result.getInt("key_result", -1))
            }
        }
    }

    /**
     * Read once, on first use. Missing arguments give an empty list, which hides every mode view.
     */
    private val modes by lazy {
        arguments?.getIntegerArrayList("extra.mode.list") ?: ArrayList()
    }

    private fun hasLocal(): Boolean = modes.contains(1)
    private fun hasUsb(): Boolean = modes.contains(2)
    private fun hasSdCard(): Boolean = modes.contains(3)

    private var _binding: InfoPanelBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws,
     * because _binding is null.
     */
    private val binding: InfoPanelBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = InfoPanelBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view-to-mode pairing is not in layout order: descriptionText is the SD card (3) and
        // timeText is USB (2), matching the click handlers below.
        binding.titleText.visibility = if (hasLocal()) View.VISIBLE else View.GONE
        binding.descriptionText.visibility = if (hasSdCard()) View.VISIBLE else View.GONE
        binding.timeText.visibility = if (hasUsb()) View.VISIBLE else View.GONE

        binding.icon.setOnClickListener(::onCancelClicked)
        binding.titleText.setOnClickListener(::onLocalClicked)
        binding.descriptionText.setOnClickListener(::onSdCardClicked)
        binding.timeText.setOnClickListener(::onUsbClicked)

    }


    private fun onCancelClicked(v: View) {
        dismiss()
    }

    private fun onLocalClicked(v: View) {
        setFragmentResult("key_request", bundleOf("key_result" to 1))
        dismiss()
    }

    private fun onSdCardClicked(v: View) {
        setFragmentResult("key_request", bundleOf("key_result" to 3))
        dismiss()
    }

    private fun onUsbClicked(v: View) {
        setFragmentResult("key_request", bundleOf("key_result" to 2))
        dismiss()
    }
}
