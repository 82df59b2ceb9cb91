/*
 * Confirmation dialog that unbinds an association through AuthUnbindViewModel. show replaces any
 * earlier instance with the same tag and passes the id in the arguments. The confirm button
 * disables both buttons and calls unbindAuth, and the observed DialogState either dismisses the
 * dialog on success or re-enables the buttons on failure.
 */
package miniapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.binding.ThreeTextRowBinding
import app.dialog5.BaseDialogFragment
import app.dialog5.DialogState
import app.toast.ToastManager

/**
 * @desc 关联解绑
 */

class UnbindDialog : BaseDialogFragment() {

    companion object {

        /**
         * 关联解绑
         */
        fun show(fm: FragmentManager, deviceId: String) {
            val fragmentTag = "MiniAppUnbindDialog"
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag(fragmentTag)
            if (null != prev && prev is UnbindDialog) {
                ft.remove(prev)
            }
            val dialog = UnbindDialog()
            dialog.show(ft, fragmentTag)
            dialog.arguments = bundleOf("key.extra.device.id" to deviceId)
        }
    }

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: ThreeTextRowBinding? = null
    private val binding get() = _binding!!

    /**
     * 关联的deviceId
     */
    private val deviceId: String by lazy {
        (arguments?.getString("key.extra.device.id")
            ?: throw IllegalStateException("not find deviceId."))
    }

    /**
     * vm
     */
    private val viewModel: AuthUnbindViewModel by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = ThreeTextRowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textTwo.setOnClickListener {
            // Both buttons are disabled while the request runs, so the call cannot be sent twice
            // and the dialog cannot be closed mid-request.
            binding.textTwo.isClickable = false
            binding.textOne.isClickable = false
            // deviceId is resolved lazily here, so a missing argument throws IllegalStateException
            // on this tap rather than when the dialog opens.
            viewModel.unbindAuth(deviceId)
        }

        binding.textOne.setOnClickListener { dismiss() }

        // Observing with viewLifecycleOwner stops delivery after onDestroyView, when _binding is
        // null.
        viewModel.state.observe(viewLifecycleOwner) { dialogState: DialogState? ->
            if (dialogState == null) return@observe
            if (dialogState is DialogState.Done) {
                // Only type 1 counts as success; other Done types are ignored and leave both
                // buttons disabled.
                when (dialogState.type) {
                    1 -> {
                        ToastManager.show("解绑成功")
                        dismiss()
                    }
                }

            }
            if (dialogState is DialogState.Error) {
                // Only code 1 re-enables the buttons and shows the failure toast; other error
                // codes change nothing.
                when (dialogState.code) {
                    1 -> {
                        binding.textTwo.isClickable = true
                        binding.textOne.isClickable = true
                        ToastManager.show("解绑失败")
                    }
                }

            }
        }
    }

}
