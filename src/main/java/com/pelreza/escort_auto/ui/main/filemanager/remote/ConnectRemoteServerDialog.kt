/*
 * Shows a dialog that runs a local server for one auth id and connects to a remote server once the
 * user confirms. show() passes the auth id in the fragment arguments and replaces any dialog
 * already shown under the same tag; getAuthId reads it lazily. Creating the view starts
 * LocalServerService, and onViewCreated wires the connect button and sends each EventBus event to
 * MediaStore.save. The button first opens DisconnectRemoteServerDialog, and only a true answer
 * starts the repository subscription, which dismisses the dialog when it completes. Destroying the
 * view clears the EventBus, stops the server and disposes the subscription.
 */
package com.pelreza.escort_auto.ui.main.filemanager.remote

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import b9.RemoteServerRepository
import bd.AndroidSchedulers
import cd.Disposable
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import com.pelreza.lib_local_server.LocalServerService
import j9.DialogConnectRemoteServerBinding
import rb.EventBus
import z8.MediaStore

class ConnectRemoteServerDialog : BaseDialogFragment() {

    private lateinit var mBinding: DialogConnectRemoteServerBinding

    // Replacing the subscription disposes the previous one if it is still active
    private var disposable: Disposable? = null
        set(value) {
            // Because of this, setting null in onDestroyView disposes a live connect, and a second
            // connect drops the first subscription before the new one is stored.
            field?.let { if (!it.isDisposed) it.dispose() }
            field = value
        }

    private val authIdLazy = lazy {
        // Throws IllegalStateException on first read when the fragment has no arguments or no auth
        // id, for example when it was created without show().
        arguments?.getString(KEY_EXTRA_AUTH_ID) ?: error("unknown authId")
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getAuthId(): String {
        val lz = authIdLazy
        return lz.value
    }

    init {
        setWidthRatio(0.32f)
        setHeightRatio(0.76f)
        setDialogCancelable(false)
        setCanceledOnTouchOutside(true)
    }

    @SuppressLint("CheckResult")
    fun connect() {
        disposable =
            RemoteServerRepository()
                .connectTo(getAuthId())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { dismissDialog() }
                .subscribe { doNothing() }
    }

    fun doNothing() {
        // 什么也不干
    }

    fun dismissDialog() {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The server starts before the layout is inflated, so a missing auth id fails here, the
        // first time a view is created.
        LocalServerService.start(requireActivity(), getAuthId())
        mBinding = DialogConnectRemoteServerBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        // Clears the EventBus handler registered in onViewCreated, then stops the server started
        // in onCreateView.
        EventBus.clear()
        LocalServerService.stop(requireActivity())
        super.onDestroyView()
        // Assigned after super, and the setter disposes any connect still in progress.
        disposable = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.connectButton.setOnClickListener {
            onConnectClick(it)
        }
        EventBus.register { MediaStore.save(it) }
    }

    fun onConnectClick(v: View) {
        DisconnectRemoteServerDialog.show(requireActivity().supportFragmentManager) {
            // The confirmation dialog reports a Boolean, and false leaves the dialog open without
            // connecting.
            if (it) connect()
        }
    }

    companion object {

        private const val TAG = "ConnectRemoteServerDialog"

        private const val KEY_EXTRA_AUTH_ID = "key.extra.auth.id"

        fun show(fm: FragmentManager, authId: String) {
            fm.beginTransaction()
                .apply {
                    // Removing the old instance in the same transaction keeps at most one dialog
                    // under this tag.
                    fm.findFragmentByTag(TAG)?.let {
                        if (it is ConnectRemoteServerDialog) remove(it)
                    }
                    val bundle = bundleOf(KEY_EXTRA_AUTH_ID to authId)
                    // show(transaction, tag) adds the fragment and commits the transaction itself,
                    // so no separate commit is needed.
                    ConnectRemoteServerDialog()
                        .apply {
                            arguments = bundle
                        }
                        .show(this, TAG)
                }
        }
    }
}
