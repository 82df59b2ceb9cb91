/*
 * Asks the user to confirm unbinding the device id passed in the arguments. Confirm disables both
 * buttons and calls the view model's unbind; the uiState observer then toasts and dismisses on a
 * type-1 Success, or re-enables the buttons and toasts on a type-1 Failure.
 */
package com.pelreza.escort_auto.ui.main.service.miniapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.MiniAppUnbindBinding
import miniapp.MiniAppUnbindViewModel
import state.UnbindResult
import app.toast.ToastManager as ToastUtils

class MiniAppUnbindDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "MiniAppUnbindDialog"
        private const val IntentKeyDeviceId = "key.extra.device.id"

        fun show(fm: FragmentManager, deviceId: String) {
            // An existing instance under TAG is removed in the same committed transaction that
            // adds the new one.
            fm.beginTransaction().apply {
                (fm.findFragmentByTag(TAG) as? MiniAppUnbindDialog)?.also {
                    remove(it)
                }
                MiniAppUnbindDialog().also {
                    it.show(this, TAG)
                    it.arguments = bundleOf(IntentKeyDeviceId to deviceId)
                }
            }
        }
    }

    private val viewModel by viewModels<MiniAppUnbindViewModel>()
    private val deviceId by lazy {
        // Read lazily, so a missing argument throws only when Confirm is first clicked, not when
        // the dialog opens.
        arguments?.getString(IntentKeyDeviceId) ?: throw IllegalStateException("not find deviceId.")
    }

    private var binding: MiniAppUnbindBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws once binding has been cleared.
     */
    private val requireBinding get() = binding!!

    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.68f)
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MiniAppUnbindBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.btnConfirm.setOnClickListener {
            // Blocking both buttons stops a second unbind request or a cancel while one is
            // pending; only a type-1 Failure turns them back on.
            requireBinding.btnConfirm.isClickable = false
            requireBinding.btnCancel.isClickable = false

            viewModel.unbind(deviceId)
        }
        requireBinding.btnCancel.setOnClickListener { dismiss() }
        // Tied to the view lifecycle, so no update reaches requireBinding after onDestroyView.
        // Null states and results of any other type are ignored, which leaves the buttons
        // disabled.
        viewModel.uiState().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (it is UnbindResult.Success && it.type() == 1) { // 解绑成功
                ToastUtils.show("解绑成功")
                dismiss()
            }
            if (it is UnbindResult.Failure && it.type() == 1) { // 解绑失败
                requireBinding.btnConfirm.isClickable = true
                requireBinding.btnCancel.isClickable = true
                ToastUtils.show("解绑失败")
            }
        }
    }
}
