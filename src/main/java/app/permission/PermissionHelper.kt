/*
 * Checks, requests and reports permissions through PermissionX, using one permission group chosen
 * lazily on first use. The group is VehiclePermissions only when SafeFlagChecker reports ready and
 * the device environment check passes; otherwise the empty defaults apply, and extra-permission
 * checks return nothing. filterNotGranted handles overlay and all-files access separately, because
 * the runtime permission system does not grant those. requestPermissions runs a PermissionX
 * request for the group's storage list, shows a reason dialog before asking, and passes only the
 * overall result to the caller.
 */
package app.permission

import app.analytics.Analytics
import app.analytics.Analytics.Event.PermissionEvent
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.fragment.app.Fragment
import byd.livedata.DeviceEnvironment
import com.permissionx.guolindev.request.ExplainScope
import log.Logger2
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.dialog.DefaultDialog
import com.pelreza.escort_auto.R
import app.carinfo2.SafeFlagChecker
import app.toast.ToastManager

object PermissionHelper {

    /**
     * Evaluated once only: if SafeFlagChecker is not ready at first access, EmptyPermissions stays
     * for the rest of the process.
     */
    val group by lazy {
        when {
            SafeFlagChecker.isReady() && DeviceEnvironment.isBydDevice() -> {
                VehiclePermissions
            }

            else -> EmptyPermissions
        }
    }

    @Suppress("DEPRECATION")
    fun filterNotGranted(ctx: Context, permissions: List<String>): List<String> {
        val list = mutableListOf<String>()

        permissions.forEach {
            var granted = when (it) {
                Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                    android.provider.Settings.canDrawOverlays(ctx)
                }

                // Below SDK 30, all-files access has no special check and goes through PermissionX
                // like an ordinary permission.
                Manifest.permission.MANAGE_EXTERNAL_STORAGE ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        Environment.isExternalStorageManager()
                    else PermissionX.isGranted(ctx, it)

                else -> PermissionX.isGranted(ctx, it)
            }

            if (!granted) {
                list += it
            }
        }

        return list
    }

    fun getMissingPermissions(ctx: Context): List<String> {
        // Only the extra list is checked here; the primary and secondary lists are left out.
        return filterNotGranted(ctx, group.extraPermissions)
    }

    fun isGranted(context: Context, permission: String): Boolean {
        return PermissionX.isGranted(context, permission)
    }

    fun areAllGranted(context: Context, permissions: List<String>): Boolean {
        return permissions.all { isGranted(context, it) }
    }

    /**
     * 不同权限结果类型埋点
     */
    fun logPermissionState(permission: String, granted: Boolean) {

        // Camera maps to codes 1/2, any foreground or background location permission to 3/4, and
        // overlay to 5/6 (granted/denied). For example, a denied ACCESS_FINE_LOCATION tracks
        // PermissionEvent(4). Permissions in no list return early, and nothing is tracked for
        // them.
        val event = when (permission) {
            in group.cameraPermissions ->
                PermissionEvent(if (granted) 1 else 2)

            in (group.locationPermissions + group.backgroundPermissions) ->
                PermissionEvent(if (granted) 3 else 4)

            in group.overlayPermissions ->
                PermissionEvent(if (granted) 5 else 6)

            else -> return
        }

        Analytics.track(event)
    }

    private fun showDeniedDialog(
        frag: Fragment,
        scope: ExplainScope,
        deniedList: MutableList<String>
    ) {
        val agreeName: String = frag.resources.getString(R.string.str_agree)
        val rejectName: String = frag.getString(R.string.str_reject)

        // A detached fragment has no context, so no reason dialog is shown in that case.
        val context = frag.context ?: return
        scope.showRequestReasonDialog(
            DefaultDialog(
                context, deniedList,
                "需要您进入授予写入文件权限才能正常使用",
                agreeName, rejectName, -1, -1
            )
        )
    }

    private fun onRequestResult(
        callback: (Boolean) -> Unit,
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        // Only the overall flag reaches the caller; the granted and denied lists are dropped.
        callback(allGranted)
    }

    /**
     * 请求存储权限，结果通过 callback 回调。
     */
    fun requestPermissions(frag: Fragment, callback: (Boolean) -> Unit) {

        // If no activity can handle the request, the exception is logged under the fragment's
        // class name and a toast asks the user to grant file management by hand.
        try {
            PermissionX.init(frag)
                .permissions(group.storagePermissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    showDeniedDialog(frag, scope, deniedList)

                }
                .request { allGranted, granted, denied ->

                    onRequestResult(callback, allGranted, granted, denied)
                }

        } catch (e: ActivityNotFoundException) {

            Logger2.error(frag.javaClass.simpleName, e.message, e)

            ToastManager.show("跳转失败，请手动授予文件管理权限", true)
        }
    }
}
