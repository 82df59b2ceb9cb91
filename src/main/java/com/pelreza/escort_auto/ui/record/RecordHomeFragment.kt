/*
 * Runs the recording screen. It merges three camera-capability LiveData sources into one triple,
 * and on each change it clears the camera child fragment from the panel and adds the one the
 * triple picks, or none. Row and icon clicks go through the ExportActions interface to whichever
 * camera child fragment is present. A receiver registered from onStart to onStop shows a
 * free-space dialog when the capacity broadcast arrives. binding exists only between onCreateView
 * and onDestroyView, so every mBinding read must fall inside that window.
 */
package com.pelreza.escort_auto.ui.record

import app.analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelLazy
import app.binding.RecordConfigBinding
import camera.CameraController
import camera.PanoramaRecordController
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.escort_auto.service.speech.WakeupByVoiceService
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.main.service.startup.SelfStartupFragment
import android.ext.registerReceiverCompat
import app.config.AppConfig
import app.solletec.ExportActions
import app.solletec.ExportViewModel
import app.carinfo2.SafeFlagChecker
import log.Logger2 as Logger
import navigation.safeNavigate
import app.permission.dialog.BackstagePermissionRequestDialog
import app.permission.dialog.CameraRestoreTipsDialog
import statusbar.StatusBarHelper
import app.ui.dialog.FreeSpaceNotEnoughDialog
import app.toast.ToastManager
import androidx.navigation.NavController
import unnamed.FragmentFactoryProvider
import unnamed.SharedStoreProvider
import app.escort.viewmodel.VoiceCmdViewModel

class RecordHomeFragment : BaseFragment(), View.OnClickListener {

  /**
   * Null outside the view lifecycle; onDestroyView clears it so the fragment does not keep the
   * destroyed views.
   */
  private var binding: RecordConfigBinding? = null

  private val sharedViewModel: VoiceCmdViewModel by ViewModelLazy(
    VoiceCmdViewModel::class,
    SharedStoreProvider,
    FragmentFactoryProvider(this)
  )

  private val recordViewModel: ExportViewModel by activityViewModels()

  /**
   * A single instance, so each registration in onStart is matched by the unregistration in onStop.
   */
  private val cameraReceiver = CameraCapacityReceiver()

  /**
   * Throws NullPointerException if read before onCreateView or after onDestroyView.
   */
  private val mBinding get() = binding!!

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return RecordConfigBinding.inflate(layoutInflater, container, false).also { binding = it }
      .root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onStart() {
    super.onStart()
    registerCameraReceiver()
  }

  override fun onStop() {
    super.onStop()
    unregisterCameraReceiver()
  }

  override fun initImmersionBar() {
    val immersionBar = ImmersionBar.with(this, false)
    StatusBarHelper.adjust(this)
    // The status bar height is added to each view's current top padding, so a second call on the
    // same views would add it again.
    mBinding.contentGroup.referencedIds?.forEach {
      // Referenced ids with no matching view in the tree are skipped.
      val view = view?.findViewById<View>(it) ?: return@forEach
      val paddingTop = view.paddingTop + StatusBarHelper.statusBarHeight(this)
      view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    }
    immersionBar.init()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    observeCameraState()
  }

  private fun setupViews() {
    // Shown until the callback runs, which sets the flag whatever the answer; the tracked value is
    // 1 when granted and 2 when declined.
    if (!AppConfig.isFirstGrantedRequirePermissions) {
      BackstagePermissionRequestDialog.show(childFragmentManager) {
        if (it) {
          SelfStartupFragment.navigateToSelfStartup(navController)
        }
        AppConfig.isFirstGrantedRequirePermissions = true
        CameraRestoreTipsDialog.show5(childFragmentManager)
        Analytics.track(Analytics.Event.AutoRunEvent(if (it) 1 else 2))
      }
    }

    // The listener is attached only when the row is visible, so a hidden fourth row never reaches
    // onClick.
    if (SafeFlagChecker.isReady()){
      mBinding.fourthRow.visibility = View.VISIBLE
      mBinding.fourthRow.setOnClickListener(this)
    }else{
      mBinding.fourthRow.visibility = View.GONE
    }
    mBinding.thirdRow.setOnClickListener(this)
    mBinding.firstRow.setOnClickListener(this)
    mBinding.fifthRow.setOnClickListener(this)
    mBinding.sixthRow.setOnClickListener(this)
    mBinding.icon.setOnClickListener(this)
    mBinding.secondRow.setOnClickListener(this)
    // Panel taps stop speech recognition and do not go through onClick.
    mBinding.panel.setOnClickListener {
      WakeupByVoiceService.stopSpeechRecognition(requireActivity())
    }


  }

  private fun removeAllCameraFragments() {
    // The sources emit one after another in the same frame: the fragment an earlier emission committed is added
    // now, so that it is found and removed.
    childFragmentManager.executePendingTransactions()
    CameraRecordFragment.removeFrom(childFragmentManager)
    PanoramaPreviewFragment.detach(childFragmentManager)
    PanoGuideFragment.removeFrom(childFragmentManager)
    UnusedRecordFragment.hide(childFragmentManager)
    // Also removes any plain views left in the panel, not only fragments.
    mBinding.panel.removeAllViews()
  }

  override fun onResume() {
    super.onResume()
    val context = activity ?: return
    // Starts the service on every resume; if the fragment has no activity, nothing happens.
    CameraRecordService.start(context)
  }

  override fun onClick(v: View?) {
    // The lookup runs before any view is checked, so every click, including the icon, shows the
    // toast when no camera child fragment exists.
    val exportActions = findActiveCameraFragment()
    if (exportActions == null) {
      ToastManager.show(getString(R.string.str_no_camera_available))
      return
    }
    // Rows map to actions out of order: thirdRow is primary, firstRow secondary, fourthRow
    // tertiary, fifthRow quaternary, secondRow quinary.
    when (v) {
      mBinding.firstRow -> {
        exportActions.onSecondarySelected()
      }
      mBinding.secondRow -> {
        exportActions.onQuinarySelected()
      }
      mBinding.thirdRow -> {
        exportActions.onPrimarySelected()
      }
      mBinding.fourthRow -> {
        exportActions.onTertiarySelected()
      }
      mBinding.fifthRow -> {
        exportActions.onQuaternarySelected()
      }
      mBinding.sixthRow -> {
        exportActions.showMenu()
      }
      mBinding.icon -> {
        exportActions.dismissMenu()
      }
    }
  }

  private fun findActiveCameraFragment(): ExportActions? {
    // The first non-null result wins; each state change clears all four before adding one, so
    // normally at most one is found.
    return CameraRecordFragment.find(childFragmentManager)
      ?: PanoramaPreviewFragment.findFragment(childFragmentManager)
      ?: PanoGuideFragment.findIn(childFragmentManager)
      ?: UnusedRecordFragment.findFragment(childFragmentManager)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    popBackStackToCurrent()
  }

  private fun observeCameraState() {
    // Triple of front-camera support, pano support and pano enabled. Until a source emits, its
    // field keeps the default (true, false, false), so a first pano emission of true gives (true,
    // true, false).
    val liveData = MediatorLiveData<Triple<Boolean, Boolean, Boolean>>()
    val backStereo = CameraController.supportFrontCamera()
    liveData.addSource(backStereo) {
      Logger.log("RecordHomeFragment", "support front camera:$it", null)
      val current = liveData.value ?: Triple(first = true, second = false, third = false)
      liveData.value = current.copy(first = it)
    }
    val stereoController = PanoramaRecordController.supportPanoCamera()
    liveData.addSource(stereoController) {
      Logger.log("RecordHomeFragment", "support pano camera:$it", null)
      val current = liveData.value ?: Triple(first = true, second = false, third = false)
      liveData.value = current.copy(second = it)
    }
    val panoramaSwitch = PanoramaRecordController.enablePano()
    liveData.addSource(panoramaSwitch) {
      Logger.log("RecordHomeFragment", "enable pano:$it", null)
      val current = liveData.value ?: Triple(first = true, second = false, third = false)
      liveData.value = current.copy(third = it)
    }
    // Checks run in order and the first match wins. (true, x, x) with normalRecordMode 1 gives
    // CameraRecordFragment. (true, x, false) with mode 2 gives UnusedRecordFragment. (true, true,
    // true) with mode 2 skips to the pano branch. (false, true, false) gives PanoGuideFragment.
    // (false, false, x) only clears the panel.
    liveData.observe(viewLifecycleOwner) { (back, stereo, enable) ->

      if (back && AppConfig.normalRecordMode != 2 ) {
        Logger.log("RecordHomeFragment", "support front camera", null)
        // Clearing before each add keeps a single camera fragment in the panel.
        removeAllCameraFragments()
        CameraRecordFragment.addTo(childFragmentManager, mBinding.panel.id)
        return@observe
      }
      if (back && !enable){
        Logger.log("RecordHomeFragment", "support front camera, but not switch on", null)
        removeAllCameraFragments()
        UnusedRecordFragment.show(childFragmentManager, mBinding.panel.id)
        return@observe
      }
      if (stereo && enable) {
        Logger.log("RecordHomeFragment", "support avc camera", null)
        removeAllCameraFragments()
        PanoramaPreviewFragment.attach(childFragmentManager, mBinding.panel.id)
        return@observe
      }
      if (stereo){
        Logger.log("RecordHomeFragment", "support avc , but not switch on", null)
        removeAllCameraFragments()
        PanoGuideFragment.showIn(childFragmentManager, mBinding.panel.id)
        return@observe
      }
      Logger.log("RecordHomeFragment", "not found support camera", null)
      removeAllCameraFragments()
    }
  }

  private fun registerCameraReceiver() {
    requireActivity().registerReceiverCompat(cameraReceiver, IntentFilter().apply {
      // Only this action reaches the receiver; the sender must use the same string.
      addAction("escort.service.camera.under.capacity")
    })
  }

  private fun unregisterCameraReceiver() {
    // Paired with the registration in onStart.
    requireActivity().unregisterReceiver(cameraReceiver)
  }

  companion object {
    fun navigateToRecord(navController: NavController) {
      // Navigates with the home-to-record action id.
      navController.safeNavigate(R.id.action_homeFragment_to_recordHomeFragment)
    }
  }

  /**
   * Inner so it can reach this fragment's childFragmentManager; it only receives broadcasts while
   * registered, between onStart and onStop.
   */
  inner class CameraCapacityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      // A null intent or any other action is ignored.
      when (intent?.action) {
        "escort.service.camera.under.capacity" -> {
          FreeSpaceNotEnoughDialog.show(childFragmentManager)
        }
      }
    }
  }
}
