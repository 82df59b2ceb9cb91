/*
 * Shows a pairing code that refreshes on a 30-step countdown while a local server waits for a
 * client. `onCreateView` starts `AppStatusManager`, registers a receiver for the token-generated
 * broadcast and starts `LocalServerService`; `onDestroyView` undoes all three, so they last
 * exactly as long as the view. When a token broadcast carries an auth id, the dialog dismisses
 * itself and opens `RemoteServerConnectingDialog`. `viewMode` from the arguments picks the layout
 * and the analytics codes: opening reports 2 for permanent or 1 otherwise, and pairing reports 4
 * or 3.
 */
package com.pelreza.escort_auto.ui.main.filemanager.remote

import aa.AppPairingCodeBinding
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseDialogFragment
import com.pelreza.escort_auto.ui.main.service.miniapp.MiniAppController
import com.pelreza.lib_local_server.LocalServerService
import ga.Analytics
import je.Disposable
import java.util.concurrent.TimeUnit
import wc.AppStatusManager
import androidx.fragment.app.FragmentManager

class AppPairingCodeDialog : BaseDialogFragment() {

  init {
    setWidthRatioLandscape(0.43f)
    setWidthRatioPortrait(0.93f)
    setCancelOnTouchOutside(false)
    setTransparentBackground(true)
  }

  private var binding: AppPairingCodeBinding? = null

  private fun getBinding() = binding!!

  /**
   * The setter disposes the previous subscription if it is still active before replacing it.
   * Assigning a new timer or null therefore cancels the old one.
   */
  private var timerSubscription: Disposable? = null
    set(value) {
      field?.takeUnless { it.isDisposed }?.let { it.dispose() }
      field = value
    }

  /**
   * `Bundle.getInt` returns 0 when the key is absent, and the elvis fallback applies only when
   * `arguments` is null. A 0 lands in the non-permanent branches.
   */
  private val viewMode: Int by lazy {
    arguments?.getInt(KEY_VIEW_MODE) ?: VIEW_MODE_TEMPORARY
  }

  private val remoteServerReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        "broadcast.action.token.generated" -> {
          // A broadcast without an auth id is ignored.
          val authId = intent?.getStringExtra("key.auth.id") ?: return
          // This runs only while an activity is attached. Dismissing leads to `onDestroyView`,
          // which unregisters this receiver and stops the local server.
          activity?.supportFragmentManager?.let { fm ->
            dismiss()
            RemoteServerConnectingDialog.show(fm, authId, 1)
            Analytics.report(
                Analytics.Event.PairingCode(
                    if (viewMode == VIEW_MODE_PERMANENT) 4
                    else 3
                )
            )

          }
        }
      }
    }
  }

  private fun setupViews() {
    // Permanent mode shows `modeTwoLayout` and hides Stop; any other value does the reverse.
    if (viewMode == VIEW_MODE_PERMANENT) {
      getBinding().modeTwoLayout.isVisible = true
      getBinding().btnStop.isVisible = false
    } else {
      getBinding().modeTwoLayout.isVisible = false
      getBinding().btnStop.isVisible = true
    }


    getBinding().run {
      btnClose.setOnClickListener {
        dismiss()
      }

      // Restarting reassigns `timerSubscription`, which disposes the running timer, and the count
      // starts again at 0.
      btnRefresh.setOnClickListener {
        startCountdown()
      }

      btnStop.setOnClickListener {
        dismiss()
        // Stop dismisses the dialog and also stops the mini app through `MiniAppController`, if an
        // instance exists.
        MiniAppController.getInstance()?.stop()
      }
    }
  }

  private fun startCountdown() {
    val timer = ge.h.s(0, 1000, TimeUnit.MILLISECONDS, cf.Schedulers.e()).u(ie.AndroidSchedulers.mainThread())
    // Each incoming value is taken modulo 30, and the text shows 30 minus that. For example, 31
    // gives count 1 and shows 29. Each time the count returns to 0, the status text gets a fresh
    // code from `AppStatusManager`.
    timerSubscription = timer.t { (it % 30).toInt() }.k { count ->
      getBinding().countdownText.text = getString(R.string.app_viewer_pairing_countdown, (30 - count))
      if (count == 0) {
        getBinding().statusText.text = AppStatusManager.getPairingCode()
      }
    }.E()
  }

  @SuppressLint("UnspecifiedRegisterReceiverFlag")
  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Paired with `AppStatusManager.stop()` in `onDestroyView`.
    AppStatusManager.start("", 2)

    activity?.let {
      // The `RECEIVER_NOT_EXPORTED` overload exists only from API 33, so older versions register
      // without the flag; the lint suppression above covers that branch.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.registerReceiver(remoteServerReceiver, IntentFilter("broadcast.action.token.generated"), Context.RECEIVER_NOT_EXPORTED)
      } else {
        it.registerReceiver(remoteServerReceiver, IntentFilter("broadcast.action.token.generated"))
      }
      LocalServerService.start(it)
    }

    binding = AppPairingCodeBinding.inflate(inflater, container, false)
    return getBinding().root
  }

  override fun onDestroyView() {
    AppStatusManager.stop()
    // Setting null disposes the countdown through the setter, so no tick touches the binding after
    // the view goes.
    timerSubscription = null
    activity?.run {
      unregisterReceiver(remoteServerReceiver)
      LocalServerService.stop(this)
    }
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    Analytics.report(
        Analytics.Event.PairingCode(
            if (viewMode == VIEW_MODE_PERMANENT) 2
            else 1
        )
    )

    setupViews()

    startCountdown()
  }

  companion object {
    private const val TAG = "AppPairingCodeDialog"
    private const val KEY_VIEW_MODE = "key.view.mode"
    const val VIEW_MODE_TEMPORARY = 1 // 默认，临时模式
    const val VIEW_MODE_PERMANENT = 2
    fun show(fm: FragmentManager, carId: String, viewMode: Int) {
      val ft = fm.beginTransaction()
      fm.findFragmentByTag(TAG)?.run {
        if (this is AppPairingCodeDialog) {
          ft.remove(this)
        }
      }
      AppPairingCodeDialog().run {
        // An unknown mode throws before the arguments are set or anything is committed.
        if (viewMode != VIEW_MODE_TEMPORARY && viewMode != VIEW_MODE_PERMANENT) {
          throw IllegalArgumentException("invalid mode($viewMode)")
        }
        arguments = Bundle().also {
          it.putInt(KEY_VIEW_MODE, viewMode)
          it.putString("key.car.id", carId)
        }
        // Removing the old instance and adding the new one are committed together.
        ft.add(this, TAG)
        ft.commit()
      }
    }
  }
}
