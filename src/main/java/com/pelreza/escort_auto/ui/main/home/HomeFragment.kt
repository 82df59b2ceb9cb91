/*
 * Controls entry into the record screen through a permission check that runs again on every
 * resume. If the camera, location, background, storage (below SDK 32) and overlay groups are all
 * granted, it navigates straight to the record home. Otherwise a consent dialog appears, and
 * agreeing starts a chain: normal and notification permissions are requested first, then the
 * overlay group. A denial of any non-notification permission ends in a denied dialog that offers
 * app settings or stops the main service. The permissionRequestPending flag keeps resumes that
 * happen while this chain is running from showing the consent dialog again.
 */
package com.pelreza.escort_auto.ui.main.home

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.permissionx.guolindev.PermissionX
import com.pelreza.escort_auto.R
import app.binding.FrameLayoutBinding
import app.settings.AppSettings
import app.permission.PermissionHelper
import com.permissionx.guolindev.dialog.DefaultDialog
import app.permission.dialog.RecordPermissionDeniedDialog
import app.dialog5.CommonAlertDialogFragment
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.main.MainActivity
import com.pelreza.escort_auto.ui.record.RecordHomeFragment
import kotlinx.coroutines.delay

class HomeFragment : BaseFragment() {
    private var binding: FrameLayoutBinding? = null
    /**
     * Set when the user agrees; cleared when the overlay request returns or when the denied dialog
     * is about to show.
     */
    private var permissionRequestPending = false

    private fun refreshPermissionState() {
        val group = PermissionHelper.group

        // Despite the names, each "has" flag is true when at least one permission in that group is
        // still not granted.
        val hasCamera = PermissionHelper.filterNotGranted(requireContext(), group.cameraPermissions).isNotEmpty()
        val hasLocation = PermissionHelper.filterNotGranted(requireContext(), group.locationPermissions).isNotEmpty()
        val hasBg = PermissionHelper.filterNotGranted(requireContext(), group.backgroundPermissions).isNotEmpty()
        // On SDK 32 and above, storage is treated as already granted and never requested.
        val hasStorage = if (Build.VERSION.SDK_INT < 32) {
            PermissionHelper.filterNotGranted(requireContext(), group.storagePermissions).isNotEmpty()
        } else false
        val hasOverlay = PermissionHelper.filterNotGranted(requireContext(), group.overlayPermissions).isNotEmpty()
        // The primary and secondary groups are requested together with the normal ones, but
        // missing or denied entries never block navigation on their own.
        val hasPrimary = PermissionHelper.filterNotGranted(requireContext(), group.primaryPermissions).isNotEmpty()
        val hasSecondary = PermissionHelper.filterNotGranted(requireContext(), group.secondaryPermissions).isNotEmpty()

        val normalMissing = mutableListOf<String>().apply {
            if (hasCamera) addAll(group.cameraPermissions)
            if (hasLocation) addAll(group.locationPermissions)
            if (hasBg) addAll(group.backgroundPermissions)
            if (hasStorage) addAll(group.storagePermissions)
        }

        val notificationMissing = mutableListOf<String>().apply {
            if (hasPrimary) addAll(group.primaryPermissions)
            if (hasSecondary) addAll(group.secondaryPermissions)
        }

        val needRequest = normalMissing.isNotEmpty() || hasOverlay

        // Example: camera granted, location missing, not pending gives needRequest true and the
        // dialog shows; with everything granted and not pending it navigates; while pending it
        // returns without doing anything.
        if (!needRequest || permissionRequestPending) {
            if (!permissionRequestPending && normalMissing.isEmpty() && !hasOverlay) {
                openRecordHome()
            }
            return
        }

        (childFragmentManager.let { fm ->
            CommonAlertDialogFragment.Builder(fm)
                .setTitle(null, R.string.str_permission_request)
                .setContent(null, R.string.str_permission_content)
                .setNegativeButton(null, R.string.str_reject) {
                    // Rejecting marks every missing permission as denied, including the overlay one
                    val rejected = if (hasOverlay) normalMissing + group.overlayPermissions else normalMissing
                    // Passing the same list twice logs every rejected permission as not granted.
                    applyPermissionSwitches(rejected, rejected)
                    (requireActivity() as? MainActivity)?.stopMainService()
                }
                .setPositiveButton(null, R.string.str_agree) {
                    permissionRequestPending = true
                    requestNormalPermissions(normalMissing, notificationMissing)
                }
                .show()
        })
    }

    private fun applyPermissionSwitches(
        allMissing: List<String>,
        missingAfterRequest: List<String>
    ) {
        // Example: allMissing [A, B] with missingAfterRequest [B] logs A as granted and B as
        // denied.
        allMissing.forEach { permission ->
            val granted = !missingAfterRequest.contains(permission)
            PermissionHelper.logPermissionState(permission, granted)
        }
    }

    private fun showDeniedDialog(requesting: List<String>) {
        // Clearing happens even for an empty list, so the next resume runs the full check again.
        permissionRequestPending = false
        if (requesting.isEmpty()) return
        childFragmentManager.let {
            RecordPermissionDeniedDialog.show(
                it,
                requesting
            ) { open ->
                if (open) {
                    // Choosing to open goes to the app's system details page; the other choice
                    // stops the main service through MainActivity, if that is the host.
                    AppSettings().openAppDetails(requireContext(), requireActivity().packageName)
                } else {
                    (requireActivity() as? MainActivity)?.stopMainService()
                }
            }
        }
    }

    private fun openRecordHome() {
        RecordHomeFragment.navigateToRecord(findNavController())
    }

    companion object {
    }

    private fun requestNormalPermissions(
        normalMissing: List<String>,
        notificationMissing: List<String>
    ) {
        // Because of launchWhenCreated, the request waits until the fragment's lifecycle is at
        // least CREATED.
        lifecycleScope.launchWhenCreated {
            PermissionX.init(this@HomeFragment)
                .permissions(normalMissing + notificationMissing)
                .request { allGranted, grantedPermissions, deniedPermissions ->
                    val allMissing = normalMissing + notificationMissing
                    applyPermissionSwitches(allMissing, deniedPermissions)
                    // Example: if only a secondary permission is denied, deniedNormal is empty and
                    // the chain goes on to the overlay request.
                    val deniedNormal = deniedPermissions.filter { !notificationMissing.contains(it) }
                    if (!allGranted && deniedNormal.isNotEmpty()) {
                        // The overlay group is added to the list because the overlay request is
                        // skipped on this path.
                        showDeniedDialog(deniedNormal + PermissionHelper.group.overlayPermissions)
                    } else {
                        requestOverlayPermissions()
                    }
                }
        }
    }

    private fun requestOverlayPermissions() {
        lifecycleScope.launchWhenCreated {
            delay(200)
            // The whole overlay group is requested, whatever its current grant state.
            val overlayMissing = PermissionHelper.group.overlayPermissions
            PermissionX.init(this@HomeFragment)
                .permissions(overlayMissing)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { chain, denied ->
                    chain.showRequestReasonDialog(
                        DefaultDialog(
                            requireContext(),
                            denied,
                            "需要您进入设置授予悬浮窗权限才能正常使用",
                            resources.getString(R.string.str_agree),
                            resources.getString(R.string.str_reject), -1, -1
                        )
                    )
                }
                .request { allGranted, grantedPermissions, deniedPermissions ->
                    permissionRequestPending = false
                    // Only the overlay entries are logged here; the earlier groups were logged in
                    // requestNormalPermissions.
                    applyPermissionSwitches(overlayMissing, deniedPermissions)
                    if (!allGranted) {
                        showDeniedDialog(deniedPermissions)
                    } else {
                        openRecordHome()
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayoutBinding.inflate(inflater, container, false)
        .also {
            binding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Resuming, for example on return from system settings or a permission prompt, re-runs the
        // check, and that can navigate to the record home.
        refreshPermissionState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
