/*
 * Shows an explanation screen for one permission type, asks for it, and reports whether it was
 * granted to the enclosing PermissionHomeFragment. The type code from the arguments selects one
 * request method in onViewCreated. Camera, location, background location, overlay and phone state
 * go through PermissionX. Notifications go through a confirmation dialog and the system settings
 * screen, whose return is handled by settingsLauncher. Camera, location and overlay refusals are
 * kept as bits in AppConfig.cameraRecordDeniedPermissionFlag, and a set bit makes later runs
 * report a denial without prompting.
 */
package com.pelreza.escort_auto.ui.main.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import app.binding.SectionBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.permissionx.guolindev.PermissionX
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.base.BaseFragment
import app.config.AppConfig
import app.display.DisplayHelper
import app.permission.PermissionHelper

class PermissionRequestFragment : BaseFragment() {
    private lateinit var mBinding: SectionBinding
    private val permissionType: Int by lazy {
        requireArguments().getInt(KEY_PERMISSION)
    }
    /**
     * Null when this fragment is not hosted by a PermissionHomeFragment, in which case every
     * outcome is dropped by the ?. calls.
     */
    private val homeFragment: PermissionHomeFragment? by lazy {
        parentFragment as? PermissionHomeFragment
    }
    /**
     * Registered during construction, since the Activity Result API needs registration before the
     * fragment is created. The result code is ignored: on return from settings the current
     * notification state is read instead, so only the notification path relies on it.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            homeFragment?.onPermissionResult(permissionType, isNotificationEnabled(context))
        }

    override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = SectionBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the section down by the status bar height so it clears the transparent status bar
        // the parent sets up; the cast assumes the section's parent is a FrameLayout.
        mBinding.section.run {
            (layoutParams as FrameLayout.LayoutParams).run {
                setMargins(leftMargin, topMargin + DisplayHelper.getStatusBarHeight(requireContext()), rightMargin, bottomMargin)
            }
        }

        // Any code outside 1 to 6 throws, so the parent must pass only the constants defined
        // below.
        return when (permissionType) {
            PERMISSION_TYPE_BACKGROUND_LOCATION -> requestBackgroundLocation()
            PERMISSION_TYPE_CAMERA -> requestCamera()
            PERMISSION_TYPE_LOCATION -> requestLocation()
            PERMISSION_TYPE_NOTIFICATION -> requestNotification()
            PERMISSION_TYPE_FLOATING_WINDOW -> requestFloatingWindow()
            PERMISSION_TYPE_PHONE_STATE -> requestPhoneState()
            else -> throw RuntimeException("UnSupport permission type $permissionType")
        }
    }

    /**
     * A detached fragment has no context, which counts as notifications not enabled.
     */
    private fun isNotificationEnabled(context: Context?): Boolean =
        context?.let {
            NotificationManagerCompat.from(it).areNotificationsEnabled()
        } ?: false

    // Bit flags of permissions the user has already refused, so they are not requested again
    @Suppress("SameParameterValue")
    private fun hasFlag(flag: Int): Boolean = AppConfig.run {
        (cameraRecordDeniedPermissionFlag and flag) == flag
    }

    /**
     * Sets a bit without clearing the others, while hasFlag needs all bits of its argument.
     * Example: a stored 5 gives hasFlag(4) true since 5 and 4 is 4, and hasFlag(2) false since 5
     * and 2 is 0. Camera uses 1, location 2 and overlay 4.
     */
    private fun saveFlag(flag: Int) = AppConfig.run {
        cameraRecordDeniedPermissionFlag = cameraRecordDeniedPermissionFlag or flag
    }

    private fun requestBackgroundLocation() {
        // Below Android 10 (Q) this reports a denial without asking; no refusal bit is kept for
        // this type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mBinding.secondaryText.text = "后台位置权限"
            mBinding.primaryText.text = "为保证您切至后台可以正常使用导航和记录功能，向您申请后台位置权限"

            val permissions = PermissionHelper.group.backgroundPermissions
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .request { allGranted, _, _ ->
                    homeFragment?.onPermissionResult(permissionType, allGranted)
                }
        } else {
            homeFragment?.onPermissionResult(permissionType, false)
        }
    }

    private fun requestCamera() {
        mBinding.secondaryText.text = "相机权限说明"
        mBinding.primaryText.text = "使用行车记录仪功能录制视频或拍摄照片，向您申请相机权限"

        val permissions = PermissionHelper.group.cameraPermissions
        // Once bit 1 is set, the camera is not asked for again and is reported as denied.
        if (!hasFlag(1)) {
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .request { allGranted, _, _ ->
                    homeFragment?.onPermissionResult(permissionType, allGranted)
                    // The outcome is reported before the bit is saved, and a partial grant also
                    // counts as a refusal.
                    if (!allGranted) {
                        saveFlag(1)
                    }
                }
        } else {
            homeFragment?.onPermissionResult(permissionType, false)
        }
    }

    private fun requestLocation() {
        mBinding.secondaryText.text = "位置权限"
        mBinding.primaryText.text = "获取位置用于导航服务和拍摄视频时记录位置水印"

        val permissions = PermissionHelper.group.locationPermissions
        // Same pattern as the camera, using bit 2.
        if (!hasFlag(2)) {
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .request { allGranted, _, _ ->
                    homeFragment?.onPermissionResult(permissionType, allGranted)
                    if (!allGranted) {
                        saveFlag(2)
                    }
                }
        } else {
            homeFragment?.onPermissionResult(permissionType, false)
        }
    }

    // PERMISSION_TYPE_NOTIFICATION
    private fun requestNotification() {
        val context = requireContext()
        mBinding.secondaryText.text = "通知权限"
        mBinding.primaryText.text = "推送活动信息及车主福利，向您申请通知权限"

        AppConfig.run {
            // After the first run only the current system state is reported, with no dialog.
            if (hasRequestedNotificationPermission) {
                homeFragment?.onPermissionResult(permissionType, isNotificationEnabled(context))
            } else {
                // The dialog cannot be closed by back or outside taps, so one of its two buttons
                // must end it.
                val dialog = requireActivity().run {
                    MaterialDialog(this)
                        .cancelable(false)
                        .cancelOnTouchOutside(false)
                }
                dialog.negativeButton(R.string.str_cancel) {
                    // Declining reports a denial without opening settings.
                    homeFragment?.onPermissionResult(permissionType, false)
                    it.dismiss()
                }.positiveButton(R.string.str_confirm) {
                    val intent: Intent = try {
                        // Android 8 (O) and later open the app's notification settings page;
                        // earlier versions open the app details page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent().apply {
                                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    context.packageName
                                )
                                putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
                            }
                        } else {
                            Intent().apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts(
                                    "package",
                                    context.packageName,
                                    null
                                )
                            }
                        }
                    } catch (ignored: Exception) {
                        Intent(Settings.ACTION_SETTINGS) // 如果前面出现问题，则直接打开系统设置
                    }
                    // The outcome arrives later through settingsLauncher, which rechecks whether
                    // notifications are enabled.
                    settingsLauncher.launch(intent)
                    it.dismiss()
                }.let {
                    it.title(text = "通知授权")
                    it.message(
                        text = "是否允许护驾行车记录仪发送通知？"
                    )
                    it.show()
                }

                // Set as soon as the dialog is shown, before the user answers, so a later run
                // skips the dialog even if this one is abandoned.
                hasRequestedNotificationPermission = true
            }
        }
    }

    private fun requestFloatingWindow() {
        mBinding.secondaryText.text = "悬浮窗权限"
        mBinding.primaryText.text = "导航或使用其他应用时可通过悬浮窗实时观测到录制情况，向您申请悬浮窗权限"

        val permissions = PermissionHelper.group.overlayPermissions

        // Same skip rule as the camera, using bit 4.
        if (!hasFlag(4)) {
            // The reason dialog names the permissions still denied and takes its agree and reject
            // labels from resources.
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList: List<String> ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        "需要您进入设置授予悬浮窗权限才能正常使用",
                        resources.getString(R.string.str_agree),
                        resources.getString(R.string.str_reject)
                    )
                }
                .request { allGranted, _, _ ->
                    homeFragment?.onPermissionResult(permissionType, allGranted)
                    if (!allGranted) {
                        saveFlag(4)
                    }
                }
        } else {
            homeFragment?.onPermissionResult(permissionType, false)
        }
    }

    private fun requestPhoneState() {
        mBinding.secondaryText.text = "设备状态信息权限说明"
        mBinding.primaryText.text = "为了收集异常信息提升使用体验及保证您的账号安全，向您申请设备状态信息权限"

        // No refusal bit is kept here, so phone state is asked for on every run.
        PermissionX.init(this)
            .permissions(Manifest.permission.READ_PHONE_STATE)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                homeFragment?.onPermissionResult(permissionType, allGranted)
            }
    }

    companion object {
        private const val KEY_PERMISSION = "KEY_PERMISSION"

        /**
         * Codes passed by the parent through the arguments; the parent's list must hold only these
         * values.
         */
        private const val PERMISSION_TYPE_NOTIFICATION = 1
        private const val PERMISSION_TYPE_PHONE_STATE = 2
        private const val PERMISSION_TYPE_CAMERA = 3
        private const val PERMISSION_TYPE_LOCATION = 4
        private const val PERMISSION_TYPE_BACKGROUND_LOCATION = 5
        private const val PERMISSION_TYPE_FLOATING_WINDOW = 6

        /**
         * Stores the type in the arguments, which the fragment framework restores on recreation,
         * so permissionType stays readable afterwards.
         */
        fun newInstance(permissionType: Int): PermissionRequestFragment {
            return PermissionRequestFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PERMISSION, permissionType)
                }
            }
        }
    }
}
