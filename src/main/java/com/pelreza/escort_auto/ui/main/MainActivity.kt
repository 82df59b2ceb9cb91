/*
 * Hosts the main screen and connects it to voice commands, sentry broadcasts, upgrade prompts and
 * camera settings. onCreate inflates the layout, initialises MiniAppHelper, attaches the
 * back-press handler and LiveData observers, then fetches voice commands and version info. It
 * registers a receiver for sentry open and close actions; onDestroy and stopMainService both
 * unregister it. Launcher.start puts a flag extra on the intent, and onNewIntent reads it to open
 * the mini program once the activity is resumed.
 */
package com.pelreza.escort_auto.ui.main

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.dialog5.ImmersiveActivity
import app.camera3.CameraConfigLiveData
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.escort_auto.service.speech.WakeupByVoiceService
import com.pelreza.escort_auto.worker.ReportDevicePropertiesWorker
import command.TextCommand
import android.ext.registerReceiverCompat
import app.config.AppConfig
import app.binding.FragmentBinding
import app.solletec.ExportViewModel
import app.escort.viewmodel.VoiceCmdViewModel
import app.core.GsonHelper
import log.Logger2
import miniapp.MiniAppHelper
import app.response.VersionResp
import app.sentry2.SentrySettingViewModel
import app.media.model.CameraSettingConfig
import byd.livedata.SpeechStateLiveData
import app.toast.ToastManager
import unnamed.ActivityFactoryProvider
import unnamed.StoreProvider
import upgrade.UpgradeDialog

class MainActivity : ImmersiveActivity() {
    private val binding by lazy { FragmentBinding.inflate(layoutInflater) }
    /**
     * The store and factory come from StoreProvider and ActivityFactoryProvider, not from the
     * activity defaults that viewModels() uses for the two models below.
     */
    private val homeViewModel: VoiceCmdViewModel by ViewModelLazy(
        VoiceCmdViewModel::class,
        StoreProvider,
        ActivityFactoryProvider(this)
    )

    private val configViewModel: ExportViewModel by viewModels()
    private val sentryViewModel: SentrySettingViewModel by viewModels()
    /**
     * Keeps one instance, because unregisterReceiver must receive the same object that was
     * registered.
     */
    private val sentryReceiver = SentryCommandReceiver()

    /**
     * Wall-clock millis of the last back press on home. Starting at 0 makes the first press always
     * exceed the 2000 ms window.
     */
    private var lastBackPressTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        MiniAppHelper.init(this)
        setupObservers()
        startHome()

        registerSentryReceiver()

        // The device-properties report is queued only when this stored flag is set.
        if (AppConfig.isLastAdbAuthApproved) {
            ReportDevicePropertiesWorker.enqueue(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MiniAppHelper.release()
        // This may run after stopMainService has already unregistered. The repeated unregister
        // throws IllegalArgumentException, which runCatching swallows.
        unregisterSentryReceiver()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger2.d("MainActivity", "onNewIntent", null)
        if (intent?.getBooleanExtra("extra.start.mini.program", false) == true) {
            // Waits until the activity is resumed, because onNewIntent can arrive while it is
            // still paused.
            lifecycleScope
                .launchWhenResumed { openMiniProgram() }
        }
    }

    /**
     * Stops the receiver and the recording service but does not finish the activity.
     */
    fun stopMainService() {
        unregisterSentryReceiver()
        CameraRecordService.stop(this)
    }

    private fun setupObservers() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // last() throws on an empty back stack, so this assumes navigation always
                    // holds at least one entry.
                    val last = navController.currentBackStack.value.last()
                    when (last.destination.id) {
                        R.id.homeFragment -> {
                            val curTime = System.currentTimeMillis()
                            // Example: a press at 10000 shows the toast; a press at 11500 gives a
                            // gap of 1500, which is within 2000, so the app exits; a press at
                            // 12500 instead shows the toast again and resets the time.
                            if (curTime - lastBackPressTime > 2000) {
                                lastBackPressTime = curTime
                                ToastManager.show(R.string.toast_twice_press_back, false)
                            } else {
                                // The manual-exit flag is set before the service is stopped.
                                AppConfig.isManualExitApp = true
                                stopMainService()
                            }
                        }
                        else -> {
                            navController.popBackStack()
                        }
                    }
                }
            }
        )

        homeViewModel.versionInfo.observe(this, object : Observer<Pair<Boolean, VersionResp>?> {
            override fun onChanged(infoWithFlag: Pair<Boolean, VersionResp>?) {
                // The first value is the flag that bypasses ignore history. A null pair ends the
                // handler.
                val (ignoreHist, info) = infoWithFlag ?: return
                // A non-numeric appVer is dropped without showing a dialog.
                val infoVer = info.appVer.toLongOrNull() ?: return
                // Only versions strictly above the fixed threshold 20251113 get past this point.
                if (infoVer <= 20251113L) return
                val lastIgnoredInfo = GsonHelper.fromJson(AppConfig.ignoreAppUpgradeInfo, VersionResp::class.java)
                // The dialog is suppressed only if all four conditions hold: no history bypass,
                // not forced, equal to the stored ignored info, and marked ignored. For example, a
                // forced update is shown even if the user ignored it.
                if (!ignoreHist && !info.isForce && info == lastIgnoredInfo && lastIgnoredInfo.isIgnored) return
                UpgradeDialog.show(supportFragmentManager, info)
            }
        })

        CameraConfigLiveData.observe(this, object : Observer<CameraSettingConfig?> {
            override fun onChanged(config: CameraSettingConfig?) {
                val config = config ?: return
                val currOrientation = requestedOrientation
                val destOrientation = config.screenOrientation.orientationCode
                Logger2.d("MainActivity", "Orientation: " +
                    "curr[$currOrientation], " +
                    "config[${config.screenOrientation}, $destOrientation]", null)
                // The orientation is written only when it differs, so unchanged configs request
                // nothing new.
                if (currOrientation != destOrientation) requestedOrientation = destOrientation

                val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                if (activityManager == null) return
                val appTasks = activityManager.appTasks
                // Picks the task whose base activity is this component. If there is none, the
                // recents setting is skipped.
                val appTask = appTasks.firstOrNull { it.taskInfo.baseActivity == componentName } ?: run {
                    Logger2.d("MainActivity", "appTask is null, return", null)
                    return
                }
                // The stabilization setting decides whether the task is hidden from the recents
                // list.
                appTask.setExcludeFromRecents(config.stabilization)
            }
        })

        SpeechStateLiveData.observe(this, object : Observer<SpeechStateLiveData.SpeechRecognitionResult?> {
            override fun onChanged(it: SpeechStateLiveData.SpeechRecognitionResult?) {
                // Only finished recognitions act. Null results and other statuses fall through to
                // Unit.
                when (it?.status) {
                    SpeechStateLiveData.RecognitionStatus.STATUS_FINISHED -> {
                        val command = it.resolveCommand()
                        when (command) {
                            is TextCommand.OpenMiniProgram -> {
                                // resolveCommand is called again here just to list the command
                                // texts in the toast.
                                ToastManager.show("执行【${it.resolveCommand()?.cmdTextList?.joinToString()}】")
                                openMiniProgram()
                                // The string passed is a key for the spoken reply, matched to the
                                // open action.
                                WakeupByVoiceService.speak(this@MainActivity, "open_mini_program")
                            }
                            is TextCommand.CloseMiniProgram -> {
                                ToastManager.show("执行【${it.resolveCommand()?.cmdTextList?.joinToString()}】")
                                closeMiniProgram()
                                WakeupByVoiceService.speak(this@MainActivity, "close_mini_program")
                            }
                            else -> { }
                        }
                    }
                    else -> Unit
                }
            }
        })
    }

    private fun registerSentryReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction("escort.service.camera.record.voice.command.open.sentry")
            addAction("escort.service.camera.record.voice.command.close.sentry")
        }
        // A failed registration is silently ignored, which leaves the sentry actions unhandled.
        kotlin.runCatching {
            registerReceiverCompat(sentryReceiver, intentFilter)
        }
    }

    private fun startHome() {
        homeViewModel.fetchVoiceCmds()
        // The start's own check: a version the user ignored is not offered again (the version observer).
        homeViewModel.fetchVersionInfo()
    }

    private fun openMiniProgram() {
        // A null helper instance makes both mini-program calls do nothing.
        MiniAppHelper.getInstance()?.bindDevice()
    }

    private fun closeMiniProgram() {
        MiniAppHelper.getInstance()?.stopPollingAndDismissRemote()
    }

    private fun unregisterSentryReceiver() {
        kotlin.runCatching {
            unregisterReceiver(sentryReceiver)
        }
    }

    /**
     * As an inner class, it reads the outer sentryViewModel and calls the activity's
     * sendBroadcast. Each action toggles only if the state is not already the target. A null
     * state3 value always toggles.
     */
    private inner class SentryCommandReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger2.d("MainActivity", "action: ${intent?.action}", null)
            when (intent?.action) {
                "escort.service.camera.record.voice.command.open.sentry" -> {
                    val sentryConfig = sentryViewModel.state3.value
                    if (sentryConfig != null && sentryConfig.enable) {
                        Logger2.w("MainActivity", "sentry already enabled", null)
                        return
                    }

                    sentryViewModel.toggleSentry()
                    // Tells other listeners that the sentry config changed after the toggle.
                    sendBroadcast(Intent("action.refresh.sentry.config.by.remote"))
                }

                "escort.service.camera.record.voice.command.close.sentry" -> {
                    val sentryConfig = sentryViewModel.state3.value
                    if (sentryConfig != null && !sentryConfig.enable) {
                        Logger2.w("MainActivity", "sentry already disabled", null)
                        return
                    }

                    sentryViewModel.toggleSentry()
                    sendBroadcast(Intent("action.refresh.sentry.config.by.remote"))
                }
            }
        }

    }

    companion object Launcher {
        fun start(context: Context, startMiniProgram: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            // An Application context has no task of its own, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The extra is always written, even as false.
            intent.putExtra("extra.start.mini.program", startMiniProgram)
            context.startActivity(intent)
        }
    }

}
