/*
 * Shows a dialog with a device ID and a QR code image, both taken from a DeviceBindInfo in the
 * fragment arguments. When the view is created, it passes the auto-start-server argument to
 * MiniAppController.instance. When the view is destroyed, it tells the same controller that the
 * bind dialog is gone. The OK button just dismisses the dialog.
 */
package com.pelreza.escort_auto.ui.main.service.miniapp

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import databinding.DialogMiniAppBindBinding
import imageloader.loadUrl

class MiniAppBindDialog : BaseDialogFragment() {

    companion object {
    }

    private lateinit var mBinding: DialogMiniAppBindBinding

    /**
     * Reads the Serializable on first use: API 33 and later use the typed overload, older releases
     * cast, so missing arguments, a missing key or a wrong type all give null.
     */
    private val bindInfo: DeviceBindInfo? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("key.extra.bind.info", DeviceBindInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("key.extra.bind.info") as? DeviceBindInfo
        }
    }
    /**
     * False when there are no arguments or the key is absent.
     */
    private val autoStartServer: Boolean by lazy {
        arguments?.getBoolean("key.extra.auto.start.server") ?: false
    }

    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.68f)
        setCancelOnTouchOutside(false)
        setTransparentBackground(true)
    }

    private fun onDismissClick(v: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        MiniAppController.instance?.setAutoStartServer(autoStartServer)
        mBinding = DialogMiniAppBindBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MiniAppController.instance?.onBindDialogDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without bind info the layout stays as inflated and the OK button gets no listener.
        val bindInfo = bindInfo ?: return

        mBinding.tvDeviceId.text = getString(R.string.text_mini_app_device_id, bindInfo.deviceId)

        mBinding.btnOk.setOnClickListener {
            onDismissClick(it)
        }

        mBinding.ivQrCode.loadUrl(bindInfo.qrCodeUrl)
    }
}
