/*
 * Shows a non-cancelable tip dialog whose only exit set up here is a click on the subtitle text,
 * which dismisses it without reporting anything back. show5 swaps any dialog of this class already
 * under the same tag for a new one within a single transaction.
 */
package app.permission.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.TextLabelBinding
import app.dialog5.BaseDialogFragment

class CameraRestoreTipsDialog : BaseDialogFragment() {

    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68f)
        setTransparentBackground(true)
        setCancelable2(false)
    }

    private var _binding: TextLabelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * since onDestroyView sets the backing field to null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = TextLabelBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textSubtitle.setOnClickListener {
            onClose(it)
        }
    }

    private fun onClose(view: View) {
        dismiss()
    }

    companion object {

        /**
         * 展示权限恢复提示弹框
         * @param fm 目标FragmentManager
         */
        fun show5(fm: FragmentManager) {
            val ft = fm.beginTransaction()

            //移除旧弹框
            val tag = "CameraRestoreTipsDialog"
            val oldFragment = fm.findFragmentByTag(tag)
            // Only an instance of this class under the tag is removed; a fragment of another type
            // using the same tag is left in place.
            if (oldFragment is CameraRestoreTipsDialog) {
                ft.remove(oldFragment)
            }

            //展示新弹框
            val newFragment = CameraRestoreTipsDialog()
            newFragment.show(ft, tag)
        }
    }
}
