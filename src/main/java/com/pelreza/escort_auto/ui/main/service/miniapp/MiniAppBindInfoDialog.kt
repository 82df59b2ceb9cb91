/*
 * Shows a user's binding to a device (nickname, avatar, device ID and QR code) from a
 * DeviceBindInfo argument, with the QR panel either shown from the start or opened by a button.
 * The companion show replaces any earlier instance under the same tag and passes the bind info and
 * the QR flag as arguments. The fragment reads those arguments lazily once its view exists.
 * Unbinding hands the authId to MiniAppUnbindDialog and closes this dialog.
 */
package com.pelreza.escort_auto.ui.main.service.miniapp

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.DialogMiniAppBindInfoBinding
import imageloader.loadAvatar
import imageloader.loadUrl

class MiniAppBindInfoDialog : BaseDialogFragment() {
    companion object {

        fun show(
            fm: FragmentManager,
            bindInfo: DeviceBindInfo,
            showQrCode: Boolean
        ) {
            val ft = fm.beginTransaction()
            // Removing the old instance in the same transaction keeps at most one dialog under
            // this tag.
            val preDialog = fm.findFragmentByTag("MiniAppBindInfoDialog") as? MiniAppBindInfoDialog
            if (preDialog != null) {
                ft.remove(preDialog)
            }
            val argument = bundleOf(
                "key.extra.bind.info" to bindInfo,
                "key.extra.show.qr.code" to showQrCode
            )
            val dialog = MiniAppBindInfoDialog()
            dialog.show(ft, "MiniAppBindInfoDialog")
            // Arguments are attached after show, but the commit from show runs asynchronously, so
            // they are in place before onViewCreated reads them.
            dialog.arguments = argument
        }
    }

    private lateinit var mBinding: DialogMiniAppBindInfoBinding

    private val bindInfo: DeviceBindInfo? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("key.extra.bind.info", DeviceBindInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("key.extra.bind.info") as? DeviceBindInfo
        }
    }
    /**
     * Null only when there are no arguments; the check below treats null as false.
     */
    private val showQrCode: Boolean? by lazy {
        arguments?.getBoolean("key.extra.show.qr.code", false)
    }

    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.68f)

        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogMiniAppBindInfoBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bindInfo = bindInfo ?: return
        mBinding.run {
            tvUserName.text = bindInfo.nickName
            tvDeviceId.text = getString(R.string.text_mini_app_device_id, bindInfo.deviceId)
            ivAvatar.loadAvatar(bindInfo.avatarUrl)
            ivQrCode.loadUrl(bindInfo.qrCodeUrl)

            // Uses the activity's fragment manager because this dialog is dismissed right after. A
            // null authId returns from the listener early, so nothing opens and this dialog stays
            // up.
            btnUnbind.setOnClickListener { v ->
                MiniAppUnbindDialog.show(
                    requireActivity().supportFragmentManager,
                    bindInfo.authId ?: return@setOnClickListener
                )
                dismiss()
            }

            // Starts on the QR panel instead of the info panel; btnShowQr below makes the same
            // switch on tap.
            if (showQrCode == true) {
                llInfo.isGone = true
                llQrcode.isVisible = true
            }
            btnShowQr.setOnClickListener { v ->
                llInfo.isGone = true
                llQrcode.isVisible = true
            }
            btnOk.setOnClickListener { v ->
                dismiss()
            }
        }
    }
}
