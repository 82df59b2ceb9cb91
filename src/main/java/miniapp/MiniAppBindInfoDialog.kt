/*
 * Shows a device's mini-app binding details, built from a DeviceBindInfo and a flag passed through
 * the fragment arguments. While the device is unbound, the dialog starts polling through
 * MiniAppHelper on view creation and cancels it when the view is destroyed. A bound device instead
 * shows a colored tip that opens BindInfoDialog. The unbind label hands the auth id to
 * UnbindDialog and closes this dialog. Configuration changes reopen a fresh instance through the
 * companion show, which removes any earlier instance under the same tag.
 */
package miniapp

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.dialog5.BaseDialogFragment
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MiniAppWelfareEntity
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import app.binding.ListCardBinding
import image.loadAvatar
import image.loadImage
import spannable.span

class MiniAppBindInfoDialog : BaseDialogFragment() {
    private lateinit var mBinding: ListCardBinding

    private val adapter by lazy { WelfareAdapter() }

    /**
     * Resolved on first access from the arguments; on API 33 and above the typed getSerializable
     * overload is used, while older releases cast the deprecated untyped result, giving null on a
     * type mismatch.
     */
    private val bindInfo by lazy {
        arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(EXTRA_BIND_INFO_1, DeviceBindInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializable(EXTRA_BIND_INFO_1) as? DeviceBindInfo
            }
        }
    }

    private val autoStartServer by lazy {
        // Defaults to false when no arguments are present.
        arguments?.getBoolean(EXTRA_AUTO_START_SERVER_1) ?: false
    }

    init {
        setLandscapeWidthRatio(0.85f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 配置变化时重新显示
        val bindInfo = this.bindInfo ?: return
        // Reshows as a new instance with the same bindInfo and autoStartServer.
        show(parentFragmentManager, bindInfo, autoStartServer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = ListCardBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 若未完成绑定,需要停止轮询
        bindInfo?.run { if (!isBind()) MiniAppHelper.getInstance()?.cancelPolling() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without bind info the view stays unpopulated and no listeners are attached.
        val deviceBind = bindInfo ?: return

        // 开启轮询
        if (!deviceBind.isBind()) {
            MiniAppHelper.getInstance()?.startPolling(autoStartServer)
        }

        mBinding.run {
            valueTwo.text = deviceBind.nickName
            // valueOne and valueFour both show the device id through the same format string.
            valueOne.text = getString(R.string.x_wx_uid_format, deviceBind.deviceId)
            valueFour.text = getString(R.string.x_wx_uid_format, deviceBind.deviceId)

            iconOne.loadAvatar(deviceBind.avatarUrl)
            iconTwo.loadImage(deviceBind.qrCodeUrl)

            // A bound device gets the bound tip in color_00c36a; an unbound one gets plain text.
            valueThree.text = if (deviceBind.isBind()) {
                val text = buildSpannedString {
                    span(
                        text = getString(R.string.mini_app_bound_tips),
                        foregroundColor = ContextCompat.getColor(requireContext(), R.color.color_00c36a),
                    )
                }
                text
            } else {
                getString(R.string.un_no_bind_tips)
            }

            // The two containers are mutually exclusive, chosen by the bind state.
            containerOne.isVisible = deviceBind.isBind()
            containerTwo.isVisible = !deviceBind.isBind()

            recyclerView.adapter = adapter
            // The list always starts from the fixed default welfare entries, regardless of bind
            // state.
            adapter.setData(MiniAppWelfareEntity.DEFAULT_LIST)

            valueThree.setOnClickListener {
                // Only a bound device opens BindInfoDialog from this tip.
                if (!deviceBind.isBind()) {
                    return@setOnClickListener
                }
                BindInfoDialog.show(requireActivity().supportFragmentManager, deviceBind, true)
            }

            //解绑设备
            labelText.setOnClickListener {
                // With a null authId the click does nothing.
                deviceBind.authId?.let {
                    UnbindDialog.show(requireActivity().supportFragmentManager, it)
                    dismiss()
                }
            }

            headerIcon.setOnClickListener {
                dismiss()
            }
        }
    }

    companion object {
        private const val EXTRA_BIND_INFO_1 = "key.extra.bind.info"

        private const val EXTRA_AUTO_START_SERVER_1 = "key.extra.auto.start.server"

        private const val TAG = "MiniAppBindInfoV2Dialog"

        fun show(fm: FragmentManager, bindInfo: DeviceBindInfo, autoStartServer: Boolean = false) {
            val ft = fm.beginTransaction()
            // Removing the old instance in the same transaction leaves one dialog under TAG.
            val last = fm.findFragmentByTag(TAG) as? MiniAppBindInfoDialog
            if (last != null) {
                ft.remove(last)
            }
            val newFragment = MiniAppBindInfoDialog()
            newFragment.show(ft, TAG)
            newFragment.arguments = bundleOf(
                EXTRA_BIND_INFO_1 to bindInfo,
                EXTRA_AUTO_START_SERVER_1 to autoStartServer
            )
        }

        fun dismissExisting(fm: FragmentManager) {
            // Does nothing when no dialog of this type is under TAG.
            val last = fm.findFragmentByTag(TAG) as? MiniAppBindInfoDialog ?: return
            last.dismiss()
        }
    }
}
