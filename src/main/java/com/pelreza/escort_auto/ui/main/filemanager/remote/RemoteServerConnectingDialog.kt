/*
 * Keeps a local server running for a remote session for as long as this dialog's view exists. The
 * companion show replaces any earlier tagged instance and passes the auth id and mode as
 * arguments. onCreateView records the remote state in AppStatusManager, starts and binds
 * LocalServerService through a ServiceConnectionListener, and registers a stop broadcast receiver.
 * onDestroyView undoes each of these steps, so the action button, the stop broadcast and a
 * confirmed disconnect via DisconnectConfirmCallback all end with the server stopped.
 */
package com.pelreza.escort_auto.ui.main.filemanager.remote

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import api.RemoteRequest
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import com.pelreza.escort_auto.ui.main.MainActivity
import com.pelreza.escort_auto.ui.main.service.miniapp.MiniAppController
import com.pelreza.lib_local_server.LocalServerService
import databinding.RemoteServerConnectingDialogBinding
import je.c_2
import launcher.MiniAppLauncher
import status.AppStatusManager
import app.toast.ToastManager as ToastUtils

class RemoteServerConnectingDialog : BaseDialogFragment() {
    companion object {
        private const val KEY_AUTH_ID = "key.extra.auth.id"
        private const val KEY_MODE = "key.mode"

        /**
         * Only these two modes are accepted; both show and the mode property reject any other
         * value.
         */
        private const val MODE_CONNECTING = 1
        private const val MODE_CONNECTED = 2

        private const val TYPE_TAG = "RemoteServerConnectingDialog"

        /**
         * 创建并显示连接远程服务器对话框
         *
         * @param authId 授权码
         */
        fun show(fm: FragmentManager, authId: String, mode: Int) {
            // The earlier instance is removed in the same transaction that shows the new one, so
            // the new dialog replaces it instead of stacking on top of it.
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag(TYPE_TAG) as? RemoteServerConnectingDialog
            prev?.also { ft.remove(prev) }
            val dialog = RemoteServerConnectingDialog()
            if (mode != MODE_CONNECTING && mode != MODE_CONNECTED) {
                throw IllegalArgumentException("invalid mode($mode)")
            }
            dialog.arguments = bundleOf(
                KEY_AUTH_ID to authId,
                KEY_MODE to mode
            )
            dialog.show(ft, TYPE_TAG)
        }

        /**
         * 消除对话框
         */
        fun dismiss(fm: FragmentManager) {
            val dialog = fm.findFragmentByTag(TYPE_TAG) as? RemoteServerConnectingDialog
            dialog?.dismiss()
        }
    }

    init {
        setWidthRatioLandscape(0.32f)
        setWidthRatioPortrait(0.76f)
        // Touching outside does not close the dialog.
        setCancelOnTouchOutside(false)

        setTransparentBackground(true)
    }

    /**
     * 授权码
     */
    private val authId: String by lazy {
        // This is read once from the arguments set by show. A dialog created without those
        // arguments fails here on first use, in onCreateView.
        arguments?.getString(KEY_AUTH_ID) ?: throw IllegalStateException("unknown authId")
    }

    /**
     * 显示状态
     */
    private val mode: Int? by lazy {
        // getInt returns 0 for a missing key, which fails this check. With no arguments at all,
        // the value stays null.
        arguments?.getInt(KEY_MODE)?.also {
            if (it != MODE_CONNECTING && it != MODE_CONNECTED) {
                throw IllegalStateException("invalid mode")
            }
        }
    }

    private var disposable: c_2? = null

    /**
     * 广播接受器
     */
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Dismissing tears the view down, and onDestroyView then stops the server and
            // unregisters this receiver.
            if (action == "broadcast.action.stop.remote.service") {
                dismiss()
            }
        }
    }

    /**
     * 服务连接监听器
     */
    private val serviceConnection = ServiceConnectionListener()

    /**
     * 请求断开连接
     */
    @SuppressLint("CheckResult")
    internal fun requestDisconnect() {
        // The handle is stored so that a pending disconnect is disposed if the view is destroyed
        // or a later request replaces it. The lambda passed to e dismisses the dialog.
        val requestController = RemoteRequest()
        setDisposable(
            requestController.disconnect(authId)
                .l(ie.a_2.a())
                .e { dismiss() }
                .q { }
        )
    }

    /**
     * Replaces the held handle, calling dispose on the previous one only when its m() check
     * returns false.
     */
    private fun setDisposable(value: c_2?) {
        disposable?.also {
            if (!it.m()) {
                it.dispose()
            }
        }
        disposable = value
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context: Context = requireActivity()
        // Maps the dialog mode to the value AppStatusManager is given: MODE_CONNECTED (2) becomes
        // 1, and MODE_CONNECTING (1) becomes 2.
        val mode = if (mode == MODE_CONNECTED) 1 else 2
        // 更新APP运行状态
        AppStatusManager.startRemote(authId, mode)
        // 启动并绑定远程服务器
        LocalServerService.startServer(context)
        LocalServerService.bindServer(context, serviceConnection)
        // 注册停止远程服务器广播
        context.registerReceiver(stopReceiver, IntentFilter("broadcast.action.stop.remote.service"))
        // binding is assigned here, before onViewCreated reads it.
        return RemoteServerConnectingDialogBinding.inflate(layoutInflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        // 更新APP运行状态
        AppStatusManager.stopRemote()
        // 停止并解绑服务
        val context: Context = requireActivity()
        LocalServerService.stopServer(context)
        LocalServerService.unbindServer(context, serviceConnection)
        // 注销远程服务器停止广播
        context.unregisterReceiver(stopReceiver)
        super.onDestroyView()
        setDisposable(null)
    }

    private lateinit var binding: RemoteServerConnectingDialogBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Connected mode, or a null mode, shows the console action with the remote labels;
        // connecting mode offers turning the service on.
        if (mode != MODE_CONNECTING) {
            binding.btnAction.text = getString(R.string.mini_app_console_label)
            binding.tvPrimary.text = getString(R.string.mini_app_open_remote_mode_label)
            binding.tvSecondary.text = getString(R.string.mini_app_cancel_remote_mode_label)
        } else {
            binding.btnAction.text = getString(R.string.mini_app_turn_on_service_label)
            binding.tvPrimary.text = getString(R.string.str_confirm)
            binding.tvSecondary.text = getString(R.string.str_cancel)
        }

        binding.btnAction.setOnClickListener {
            if (mode != MODE_CONNECTING) {
                (activity as? MainActivity)?.also {
                    MiniAppLauncher.launch(it, 1)
                } ?: ToastUtils.show("状态异常，请退出重试")
            } else {
                MiniAppController.getInstance()?.start()
            }
            // Dismissing after either action triggers onDestroyView, which stops and unbinds the
            // local server.
            dismiss()
        }
        // 关闭远程控制
        binding.btnDisconnect.setOnClickListener {
            // Disconnecting goes through a confirmation dialog, and DisconnectConfirmCallback
            // calls requestDisconnect only on confirm.
            DisconnectRemoteServerDialog.show(
                requireActivity().supportFragmentManager,
                DisconnectConfirmCallback(this)
            )
        }
    }
}
