/*
 * Dialog that shows a device's binding details: nickname, formatted device id, avatar and a QR
 * code image. The static show passes the DeviceBindInfo and a QR flag through fragment arguments,
 * and lazy properties read them back on first use. onViewCreated fills the views, chooses which of
 * two containers is visible, and wires the unbind label to open UnbindDialog with the binding's
 * authId.
 */
package miniapp

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.binding.FrameRowBinding
import app.dialog5.BaseDialogFragment
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import image.loadAvatar
import image.loadImage

/**
 * @desc 关联绑定信息
 */

class BindInfoDialog : BaseDialogFragment() {

    companion object {
        /**
         * Removing the earlier dialog with this tag in the same transaction that shows the new one
         * makes repeated calls replace it instead of stacking copies.
         */
        fun show(fm: FragmentManager, bindInfo: DeviceBindInfo, showQrCode: Boolean) {
            val fragmentTag = "MiniAppBindInfoDialog"
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag(fragmentTag)
            if (null != prev && prev is BindInfoDialog) {
                ft.remove(prev)
            }
            val dialog = BindInfoDialog()
            dialog.show(ft, fragmentTag)
            dialog.arguments =
                bundleOf(
                    "key.extra.bind.info" to bindInfo, "key.extra.show.qr.code" to showQrCode
                )
        }
    }

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    private lateinit var mBinding: FrameRowBinding

    /**
     * 绑定信息
     */
    private val bindInfo: DeviceBindInfo? by lazy {
        arguments?.run {
            // On API 33 and up the typed getSerializable overload is used; older releases use the
            // untyped call with a safe cast, so a value of another type yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable("key.extra.bind.info", DeviceBindInfo::class.java)
            } else {
                getSerializable("key.extra.bind.info") as? DeviceBindInfo
            }
        }
    }

    /**
     * Null only when there are no arguments; a missing key reads as false.
     */
    private val showQrCode: Boolean? by lazy {
        arguments?.getBoolean("key.extra.show.qr.code", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mBinding = FrameRowBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without bind info the method returns before any text or listener is set, including the
        // close icon's.
        val bindInfo = bindInfo ?: return
        mBinding.valueTwo.text = bindInfo.nickName
        mBinding.valueOne.text = getString(R.string.device_bind_id, bindInfo.deviceId)
        mBinding.iconTwo.loadAvatar(bindInfo.avatarUrl)
        mBinding.iconThree.loadImage(bindInfo.qrCodeUrl)
        // With the flag set the QR container is shown at once; tapping valueThree later makes the
        // same switch.
        if(showQrCode == true){
            mBinding.containerOne.visibility = View.GONE
            mBinding.containerTwo.visibility = View.VISIBLE
        }
        mBinding.labelText.setOnClickListener {
            val fm = requireActivity().supportFragmentManager
            // A null authId makes the tap do nothing; otherwise the authId is passed as
            // UnbindDialog's deviceId and this dialog closes.
            bindInfo.authId?.run {
                UnbindDialog.show(fm, this)
                dismiss()
            }
        }
        mBinding.valueThree.setOnClickListener {
            mBinding.containerOne.visibility = View.GONE
            mBinding.containerTwo.visibility = View.VISIBLE
        }
        mBinding.iconOne.setOnClickListener { dismiss() }
    }
}
