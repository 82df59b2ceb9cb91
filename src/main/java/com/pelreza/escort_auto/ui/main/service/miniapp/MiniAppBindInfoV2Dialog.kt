/*
 * Shows a device's binding details, read from a DeviceBindInfo in the fragment arguments. It
 * switches between a bound layout (a link to the full bind info dialog and an unbind button) and
 * an unbound layout. The companion's show replaces any instance already under the same tag, and a
 * configuration change calls it again to rebuild the dialog. For unbound info, onViewCreated
 * reports the show to MiniAppController and onDestroyView reports the dismiss, so the two calls
 * come in pairs for each view.
 */
package com.pelreza.escort_auto.ui.main.service.miniapp

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MiniAppWelfareEntity
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.MiniAppBindInfoBinding
import image.ImageLoader
import miniapp.WelfareAdapter
import span.SpanUtils

class MiniAppBindInfoV2Dialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "MiniAppBindInfoV2Dialog"
        private const val IntentKeyBindInfo = "key.extra.bind.info"
        private const val IntentKeyAutoStartServer = "key.extra.auto.start.server"

        fun show(fm: FragmentManager, bindInfo: DeviceBindInfo, autoStartServer: Boolean = false) {
            // The removal of an older dialog and the add made by show(this, TAG) go into one
            // transaction, which DialogFragment.show commits, so the old dialog is replaced rather
            // than stacked.
            fm.beginTransaction().apply {
                (fm.findFragmentByTag(TAG) as? MiniAppBindInfoV2Dialog)?.also {
                    remove(it)
                }
                MiniAppBindInfoV2Dialog().also {
                    it.show(this, TAG)
                    it.arguments = bundleOf(
                        IntentKeyBindInfo to bindInfo,
                        IntentKeyAutoStartServer to autoStartServer
                    )
                }
            }
        }

        fun dismissDialog(fm: FragmentManager) {
            (fm.findFragmentByTag(TAG) as? MiniAppBindInfoV2Dialog)?.dismiss()
        }
    }

    /**
     * Null when arguments are missing or hold no DeviceBindInfo. From API 33 the typed
     * getSerializable is used, and a cast before that; the lifecycle methods below then return
     * early or skip their controller calls.
     */
    private val bindInfo: DeviceBindInfo? by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(IntentKeyBindInfo, DeviceBindInfo::class.java)
            } else {
                it.getSerializable(IntentKeyBindInfo) as? DeviceBindInfo
            }
        }
    }
    private val autoStartServer: Boolean by lazy {
        // A missing arguments bundle or a missing key both give false.
        arguments?.getBoolean(IntentKeyAutoStartServer) ?: false
    }

    private lateinit var binding: MiniAppBindInfoBinding
    private val adapter by lazy { WelfareAdapter() }

    init {
        setWidthRatioLandscape(0.85f)
        setWidthRatioPortrait(0.68f)
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    /**
     * Re-showing replaces this instance, so the layout and width ratio are rebuilt for the new
     * orientation. autoStartServer is passed on to the replacement.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Without bind info there is nothing to rebuild, so the current dialog is left as it is.
        val info = bindInfo ?: return
        show(parentFragmentManager, info, autoStartServer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MiniAppBindInfoBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the onBindDialogShow call in onViewCreated: only unbound info reports, and null
        // info reports neither.
        if (bindInfo?.isBind == false) {
            MiniAppController.getInstance()?.onBindDialogDismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no bind info the inflated views stay unfilled and no click handlers are set.
        val info = bindInfo ?: return

        if (!info.isBind) {
            MiniAppController.getInstance()?.onBindDialogShow(autoStartServer)
        }

        binding.tvNickName.text = info.nickName
        binding.tvDeviceId.text = getString(R.string.bind_tip_version, info.deviceId)
        binding.tvSubDeviceId.text = getString(R.string.bind_tip_version, info.deviceId)

        ImageLoader.loadAvatar(binding.ivAvatar, info.avatarUrl)
        ImageLoader.loadImage(binding.ivQrCode, info.qrCodeUrl)

        // Bound info gets the look-detail text coloured with app_color, which acts as a link
        // below; unbound info gets the plain v2 description.
        binding.tvBindDesc.text = if (info.isBind) {
            SpannedString(SpannableStringBuilder().also {
                SpanUtils.appendColorText(
                    it,
                    getString(R.string.bind_look_detail),
                    ContextCompat.getColor(requireContext(), R.color.app_color)
                )
            })
        } else {
            buildString {
                append(getString(R.string.bind_desc_v2))
            }
        }
        binding.groupBindInfo.isVisible = info.isBind
        binding.groupUnbind.isVisible = !info.isBind
        binding.rvWelfare.adapter = adapter
        adapter.setData(MiniAppWelfareEntity.DEFAULT_LIST)

        // Clicks do nothing for unbound info; for bound info the full bind info dialog opens on
        // the activity's fragment manager.
        binding.tvBindDesc.setOnClickListener {
            if (info.isBind) {
                MiniAppBindInfoDialog.show(requireActivity().supportFragmentManager, info, true)
            }
        }
        binding.btnUnbind.setOnClickListener {
            // The authId is passed to MiniAppUnbindDialog as its device id, and this dialog is
            // dismissed only when authId is present; otherwise the click does nothing. Using the
            // activity's fragment manager keeps the unbind dialog apart from this one.
            info.authId?.also { authId ->
                MiniAppUnbindDialog.show(requireActivity().supportFragmentManager, authId)
                dismiss()
            }
        }
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }
}
