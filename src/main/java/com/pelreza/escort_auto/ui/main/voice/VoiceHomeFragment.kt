/*
 * Voice settings screen that lists the available voice commands and shows two switches, one for
 * wakeup and one for voice commands, plus an entry that opens the wakeup dialog. On view creation
 * it asks the command view model to fetch the commands, binds the listeners, then observes both
 * view models so their LiveData values redraw the tag list and the switch states. Turning wakeup
 * on, or tapping the content area, first goes through the record-audio permission check. The
 * binding exists only between onCreateView and onDestroyView, and every observer is tied to
 * viewLifecycleOwner.
 */
package com.pelreza.escort_auto.ui.main.voice

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.NavController
import app.analytics.Analytics
import app.binding.SingleTextBinding
import app.binding.SwitchSettingsBinding
import app.dialog5.DialogState
import app.escort.viewmodel.VoiceCmdViewModel
import app.toast.ToastManager
import app.wakeup.ui.VoiceWakeupViewModel
import com.pelreza.escort_auto.ui.base.BaseFragment
import log.Logger2
import navigation.safeNavigate
import app.permission.PermissionHelper
import com.permissionx.guolindev.PermissionX
import unnamed.FragmentFactoryProvider
import unnamed.SharedStoreProvider

/**
 * 功能介绍
 */
class VoiceHomeFragment : BaseFragment() {
    companion object {
        /**
         * Navigates by destination resource ID through safeNavigate rather than by a generated
         * direction.
         */
        fun navigateToVoice(navController: NavController) {
            navController.safeNavigate(2131363084)
        }
    }

    /**
     * Holds the view binding only while the view exists; getBinding throws if it is called after
     * onDestroyView has cleared it.
     */
    private var binding: SwitchSettingsBinding? = null
    private fun getBinding(): SwitchSettingsBinding = binding!!

    /**
     * Takes its store from SharedStoreProvider instead of this fragment, unlike settingsViewModel,
     * which is scoped to the fragment by viewModels().
     */
    private val homeViewModel: VoiceCmdViewModel by ViewModelLazy(
        VoiceCmdViewModel::class,
        SharedStoreProvider,
        FragmentFactoryProvider(this)
    )
    private val settingsViewModel: VoiceWakeupViewModel by viewModels()

    /**
     * Calls block once with the outcome: at once with true when RECORD_AUDIO is already held,
     * otherwise after PermissionX answers, with a toast on denial. The request is made through the
     * parent fragment, so requireParentFragment throws if there is none.
     */
    private fun requestRecordPermission(block: (granted: Boolean) -> Unit) {
        if (!PermissionHelper.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionX.init(requireParentFragment())
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request { allGranted, _, _ ->
                    block(allGranted)
                    if (!allGranted) {
                        ToastManager.show("权限获取失败，请手动授予音频权限")
                    }
                }
        } else {
            block(true)
        }
    }

    private fun observeData() {
        // A progress state hides the keyboard and any other state prepares the layout again; an
        // Error whose cause has a message is also shown as a toast.
        settingsViewModel.state.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            if (it.isProgress) {
                hideKeyboard()
            } else {
                prepareLayout()
            }
            if (it is DialogState.Error) it.cause?.message?.let { error ->
                ToastManager.show(error)
            }
        })

        homeViewModel.voiceCmds.observe(viewLifecycleOwner) { voiceList ->
            voiceList ?: return@observe
            // Clears the old tags first, so each emission replaces the list instead of adding to
            // it.
            getBinding().tagLayout.removeAllViews()
            voiceList.forEach {
                // A failure while building one command view is logged and skipped, so the
                // remaining commands still render.
                try {
                    val cmdBinding = SingleTextBinding.inflate(layoutInflater, getBinding().tagLayout, true)
                    // Quotes each phrase and joins the phrases with a full-width comma, e.g.
                    // phrases A and B become “A”，“B”.
                    cmdBinding.root.text = it.getCmdTextList().joinToString("，") {
                        "“$it”"
                    }
                } catch (t: Throwable) {
                    Logger2.e("VoiceHomeFragment", "add cmd view fail", t)
                }
            }
        }
        settingsViewModel.wakeupEnabled.observe(viewLifecycleOwner) {
            it ?: return@observe
            getBinding().secondSwitch.isChecked = it
        }
        settingsViewModel.voiceCmdEnabled.observe(viewLifecycleOwner) {
            it ?: return@observe
            getBinding().firstSwitch.isChecked = it
        }
    }

    private fun bindListeners() {
        getBinding().toolbar.setNavigationOnClickListener {
            navController.navigateUp()
        }
        // Switching on toggles wakeup only after permission is granted, and a denial only records
        // the event; switching off records the event and toggles at once.
        getBinding().secondSwitch.setOnCheckChangeListener { _, flag ->
            if (flag) {
                requestRecordPermission { granted ->
                    Analytics.track(Analytics.Event.TtsEvent(if (granted) 12 else 11))
                    if (granted) settingsViewModel.toggleWakeup()
                }
            } else {
                Analytics.track(Analytics.Event.TtsEvent(13))
                settingsViewModel.toggleWakeup()
            }
        }
        getBinding().firstSwitch.setOnCheckChangeListener { _, flag ->
            Analytics.track(Analytics.Event.TtsEvent(if (flag) 15 else 16))
            settingsViewModel.toggleVoiceCmd()
        }
        getBinding().content.setOnClickListener {
            requestRecordPermission {
                VoiceWakeupDialog.showDialog(childFragmentManager)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SwitchSettingsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts before the observers are attached; LiveData still hands the latest
        // value to observers that subscribe later.
        homeViewModel.fetchVoiceCmds()
        bindListeners()
        observeData()
    }
}
