/*
 * Holds the remote session once an auth id is known. Opening the view passes the auth id and an
 * agent mode to LocalServerAgent, starts and binds LocalServerService, and registers a receiver
 * for a stop broadcast; onDestroyView undoes each of these. While the service is bound,
 * RemoteServiceConnection keeps a media listener installed on the agent. One button leads to car
 * info or device binding. The other asks for confirmation through DisconnectConfirmDialog, reports
 * the server down via MiniDeviceRepository, and closes the dialog when that call ends.
 */
package remote.dialog

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.agent.MediaFileAgent
import app.binding.QuadTextBinding
import app.carinfo.CarInfoHelper
import app.dialog5.BaseDialogFragment
import app.localserver.LocalServerAgent
import app.media.model.MediaEntity
import app.toast.ToastManager
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.LocalServerService
import com.pelreza.escort_auto.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import miniapp.MiniAppHelper
import network.MiniDeviceRepository

class RemoteConnectingDialog : BaseDialogFragment() {
    /**
     * Ties the agent's media listener to the binding, so the listener exists only between
     * onServiceConnected and onServiceDisconnected.
     */
    private class RemoteServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LocalServerAgent.setListener(RemoteMediaListener())
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LocalServerAgent.setListener(null)
        }

        private class RemoteMediaListener : LocalServerAgent.MediaListener {
            override fun onMediaPushed(media: MediaEntity) {
                MediaFileAgent.deleteMediaFiles(media)
            }

            override fun onMediaRemoved(media: MediaEntity) {
                MediaFileAgent.persistMedia(media)
            }
        }
    }

    private lateinit var binding: QuadTextBinding
    private var connectionSubscription: Disposable? = null
    private val authId by lazy {
        // Throws IllegalStateException on first use if the argument is missing; onCreateView is
        // the first place that reads it.
        arguments?.getString(AUTH_ID_KEY) ?: error("unknown authId")
    }

    private val mode by lazy {
        // Yields null only when arguments is null. A missing key reads as 0, and 0, like any value
        // other than the two modes, throws on first access.
        arguments?.getInt(MODE_KEY).apply {
            when (this) {
                null, MODE_MESSAGE, MODE_REMOTE -> Unit
                else -> error("invalid mode")
            }
        }
    }

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ACTION_STOP_REMOTE_SERVICE) {
                dismiss()
            }
        }
    }

    private val serviceConnection = RemoteServiceConnection()

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // MODE_MESSAGE maps to agent mode 1; MODE_REMOTE and a null mode both map to 2.
        val agentMode = if (mode != null && mode == MODE_MESSAGE) 1 else 2
        LocalServerAgent.setAuthInfo(authId, agentMode)
        val context = requireActivity()
        LocalServerService.start(context)
        LocalServerService.bindTo(context, serviceConnection)
        context.registerReceiver(stopReceiver, IntentFilter(ACTION_STOP_REMOTE_SERVICE))
        binding = QuadTextBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Each call here pairs with one in onCreateView. Dropping either half leaves the service
        // running or the receiver registered after this view is gone.
        LocalServerAgent.reset()
        val context = requireActivity()
        LocalServerService.stop(context)
        LocalServerService.unbind(context, serviceConnection)
        context.unregisterReceiver(stopReceiver)
        super.onDestroyView()
        setConnectionSubscription(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null mode gets the same texts and click behaviour as MODE_MESSAGE.
        if (mode == null || mode == MODE_MESSAGE) {
            binding.textTwo.text = getString(R.string.dialog_remote_connecting_title)
            binding.textFour.text = getString(R.string.dialog_remote_connecting_subtitle_bind)
            binding.textThree.text = getString(R.string.dialog_remote_connecting_content_bind)
        } else {
            binding.textTwo.text = getString(R.string.dialog_remote_connecting_title_cancel)
            binding.textFour.text = getString(R.string.dialog_device_management_connecting_subtitle_bind)
            binding.textThree.text = getString(R.string.dialog_device_management_connecting_content_bind)
        }
        binding.textTwo.setOnClickListener {
            // In message mode, car info is shown only when the host is a MainActivity; otherwise a
            // toast appears. In both branches the dialog then closes.
            if (mode == null || mode == MODE_MESSAGE) {
                (activity as? MainActivity)?.let { CarInfoHelper.showCarInfo(it, 1) } ?: ToastManager.show("状态异常，请退出重试")
            } else {
                MiniAppHelper.getInstance()?.bindDevice()
            }
            dismiss()
        }
        binding.textOne.setOnClickListener {
            // Only a confirmed choice reports the server down; cancelling leaves this dialog open.
            DisconnectConfirmDialog.show(requireActivity().supportFragmentManager) { confirmed ->
                if (confirmed) {
                    connectRemoteService()
                }
            }
        }
    }

    private fun setConnectionSubscription(subscription: Disposable?) {
        // Disposes any previous report still in flight before keeping the new one.
        connectionSubscription?.takeUnless { it.isDisposed }?.dispose()
        connectionSubscription = subscription
    }

    @SuppressLint("CheckResult")
    private fun connectRemoteService() {
        val repository = MiniDeviceRepository()
        // doFinally closes the dialog on the main thread once the report completes or fails, or
        // when its subscription is disposed.
        setConnectionSubscription(
            repository.reportServerDown(authId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { dismiss() }
                .subscribe {}
        )
    }

    companion object {
        private const val FRAGMENT_TAG = "RemoteServerConnectingDialog"
        private const val AUTH_ID_KEY = "key.extra.auth.id"
        private const val MODE_KEY = "key.mode"
        private const val ACTION_STOP_REMOTE_SERVICE = "broadcast.action.stop.remote.service"
        private const val MODE_REMOTE = 1
        private const val MODE_MESSAGE = 2

        fun show(manager: FragmentManager, authId: String, mode: Int) {
            val transaction = manager.beginTransaction()
            (manager.findFragmentByTag(FRAGMENT_TAG) as? RemoteConnectingDialog)?.apply {
                transaction.remove(this)
            }
            val dialog = RemoteConnectingDialog()
            // An invalid mode throws before the transaction runs, so any existing dialog stays
            // shown.
            require(mode == MODE_REMOTE || mode == MODE_MESSAGE) { "invalid mode($mode)" }
            dialog.arguments = bundleOf(AUTH_ID_KEY to authId, MODE_KEY to mode)
            dialog.show(transaction, FRAGMENT_TAG)
        }

        /**
         * Does nothing if no dialog is registered under FRAGMENT_TAG.
         */
        fun dismissExisting(manager: FragmentManager) {
            (manager.findFragmentByTag(FRAGMENT_TAG) as? RemoteConnectingDialog)?.apply {
                dismiss()
            }
        }

    }

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.76f)
        // Because the dialog is not cancelable, it closes only through textTwo, the stop
        // broadcast, dismissExisting or the end of the server-down report.
        setCancelable(false)
        setTransparentBackground(true)
    }
}
