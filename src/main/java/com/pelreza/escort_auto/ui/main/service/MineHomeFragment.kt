/*
 * Shows the mine home screen: a toolbar above a RecyclerView listing
 * ServiceEntity.getMineHomeServices(), where a tapped service is routed to a navigation action, a
 * web page, a view-model call or a helper. The binding and ServiceAdapter exist only from
 * onCreateView to onDestroyView, and onViewCreated wires the views before it starts observing the
 * view model. Holding the toolbar title for 3 seconds opens DebugActivity through a delayed
 * runnable posted on the title view.
 */
package com.pelreza.escort_auto.ui.main.service

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.analytics.Analytics
import app.binding.RecyclerToolbarBinding2
import ui.callback.ClickCallback
import com.google.android.material.internal.ToolbarUtils
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.ServiceEntity
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.main.service.customer.ConcatUsFragment
import com.pelreza.escort_auto.ui.main.service.debug.DebugActivity
import com.pelreza.escort_auto.ui.main.service.feedback.FeedbackFragment
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment
import com.pelreza.escort_auto.ui.main.service.startup.SelfStartupFragment
import com.pelreza.escort_auto.ui.main.voice.VoiceHomeFragment
import com.pelreza.escort_auto.ui.webview.NativeWebViewActivity
import app.dialog5.DialogState
import miniapp.MiniAppHelper
import navigation.safeNavigate
import network.ApiProvider
import app.response.VersionResp
import app.services.ServiceAdapter
import app.toast.ToastManager
import unnamed.FragmentFactoryProvider
import unnamed.SharedStoreProvider
import app.escort.viewmodel.VoiceCmdViewModel
import app.escort.viewmodel.isForce
import app.escort.viewmodel.versionInfo

class MineHomeFragment : BaseFragment(), ClickCallback, View.OnClickListener {
    companion object {
        fun navigateToPage(controller: NavController) {
            controller.safeNavigate(R.id.action_to_mine_home)
        }
    }

    private var binding: RecyclerToolbarBinding2? = null
    private var adapter: ServiceAdapter? = null
    /**
     * Resolved lazily on first access, using the store from SharedStoreProvider and a factory
     * built for this fragment.
     */
    private val viewModel: VoiceCmdViewModel by ViewModelLazy(
        VoiceCmdViewModel::class,
        SharedStoreProvider,
        FragmentFactoryProvider(this)
    )

    /**
     * One instance is kept so that the Runnable posted on ACTION_DOWN is the same object later
     * passed to removeCallbacks. If the fragment has no context when it fires, nothing opens.
     */
    private val longPressRunnable by lazy {
        Runnable {
            val context = context ?: return@Runnable
            DebugActivity.start(context)
        }
    }

    // 长按标题 3 秒打开调试页
    private fun onServiceTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.postDelayed(longPressRunnable, 3000)
            }
            MotionEvent.ACTION_UP -> {
                // Hold time is measured from the gesture's down time. Released after 1200 ms, the
                // difference is below 3000, so the pending runnable is removed; at 3000 ms or more
                // it has already run.
                if (SystemClock.uptimeMillis() - event.downTime < 3000) {
                    v.removeCallbacks(longPressRunnable)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                v.removeCallbacks(longPressRunnable)
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the title receiving the UP
        // and CANCEL events of the same gesture.
        return true
    }

    private fun onNavigationClick(v: View) {
        findNavController().navigateUp()
    }

    /**
     * Throws when binding is null, which is before onCreateView or after onDestroyView.
     */
    private fun getBinding(): RecyclerToolbarBinding2 {
        return binding!!
    }

    private fun observeViewModel() {
        // Null states are skipped. A progress state hides the keyboard and any other state calls
        // prepareLayout. An Error state also shows its cause's message as a toast when both the
        // cause and the message exist.
        viewModel.state.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (it.isProgress) {
                hideKeyboard()
            } else {
                prepareLayout()
            }
            if (it is DialogState.Error) {
                it.cause?.message?.let { msg -> ToastManager.show(msg) }
            }
        }
        viewModel.versionInfo.observe(viewLifecycleOwner, VersionCheckObserver())
    }

    @SuppressLint("RestrictedApi", "ClickableViewAccessibility")
    private fun setupViews() {
        // The title TextView is looked up through the restricted ToolbarUtils API. If no title
        // view is found, no long-press handler is set.
        ToolbarUtils.getTitleTextView(getBinding().toolbar)?.setOnTouchListener(::onServiceTouch)
        getBinding().toolbar.setNavigationOnClickListener(::onNavigationClick)
        // The adapter is handed this fragment, which implements ClickCallback through onClick2.
        adapter = ServiceAdapter(this)
        getBinding().recyclerView.adapter = adapter
        adapter?.setData(ServiceEntity.getMineHomeServices())
    }


    /**
     * Reads the ServiceEntity stored in the clicked view's tag. A view without one is ignored, and
     * a service that matches no branch does nothing.
     */
    override fun onClick2(v: View) {
        val service = v.tag as? ServiceEntity ?: return
        if (service == ServiceEntity.ContactCustomerService) {
            ConcatUsFragment.navigateToHelp(navController)
        } else if (service == ServiceEntity.Feedback) {
            FeedbackFragment.navigateToFeedback(navController)
        } else if (service == ServiceEntity.Manual) {
            NativeWebViewActivity.start(
                requireActivity(),
                "使用手册",
                ApiProvider.configApi.helpUrl()
            )
        } else if (service == ServiceEntity.SelfStartup) {
            SelfStartupFragment.navigateToSelfStartup(navController)
        } else if (service == ServiceEntity.UpgradeVersion) {
            // The result comes back through versionInfo, which VersionCheckObserver handles.
            viewModel.fetchVersionInfo(true)
        } else if (service == ServiceEntity.Miniapp) {
            MiniAppHelper.getInstance()?.checkBindStatus()
        }else if (service == ServiceEntity.Laboratory) {
            LaboratoryHomeFragment.navigateToLab(navController)
        }else if (service == ServiceEntity.VoiceHelper) {
            Analytics.track(Analytics.Event.TtsEvent(type = 2))
            VoiceHomeFragment.navigateToVoice(navController)
        }
    }

    /**
     * Only the terms-of-service and privacy-policy ids open a web page; a null view or any other
     * id is ignored.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id ?: return
        if (viewId == R.id.item_term_of_service || viewId == R.id.item_privacy_policy) {
            val title: String
            val url: String
            if (viewId == R.id.item_privacy_policy) {
                title = getString(R.string.title_privacy_agreement)
                url = ApiProvider.configApi.privacyUrl()
            } else {
                title = getString(R.string.title_user_agreement)
                url = ApiProvider.configApi.agreementUrl()
            }
            NativeWebViewActivity.start(
                requireActivity(),
                title,
                url
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        popBackStackToCurrent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerToolbarBinding2.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached and both references are dropped, so the destroyed view and this
        // fragment stop holding each other's objects. binding!! assumes onCreateView ran.
        binding!!.recyclerView.adapter = null
        adapter = null
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    /**
     * Returns early unless the pair is non-null and isForce() is true. After that it shows the
     * latest-version toast only if appVer parses as a Long of at most 20251113. For example,
     * "20251001" shows the toast, while "abc" or "20260101" shows nothing.
     */
    private class VersionCheckObserver : Observer<Pair<Boolean, VersionResp?>?> {
        override fun onChanged(t: Pair<Boolean, VersionResp?>?) {
            if (t != null && !t.isForce()) return
            if (t?.versionInfo()?.appVer?.toLongOrNull()?.let { it <= 20251113L } == true) {
                ToastManager.show("当前为最新版本")
            }
        }

    }
}
