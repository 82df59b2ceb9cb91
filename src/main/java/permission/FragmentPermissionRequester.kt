/*
 * Sorts the requested permissions into normal and special sets and builds a PermissionX
 * PermissionBuilder for a fragment or an activity. On Android 10, or on Android 11 when the app
 * targets below 30, background location moves into the normal set.
 */
package permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui2.SpecialPermissions
import com.permissionx.guolindev.request.PermissionBuilder as PermissionRequestBuilder

/**
 * context stays null unless a caller sets it; while it is null, the fragment provides the target
 * SDK.
 */
class FragmentPermissionRequester(fragment: Fragment) {
    @JvmField
    var context: FragmentActivity? = null

    @JvmField
    var fragment: Fragment? = fragment

    fun buildPermissionRequest(permissions: List<String>): PermissionRequestBuilder {
        val permissionSet = mutableSetOf<String>()
        val backgroundPermissionSet = mutableSetOf<String>()
        val sdkVersion = Build.VERSION.SDK_INT
        // If context is null and the fragment is null or not attached, this throws.
        val targetSdkVersion = if (context != null) {
            context!!.applicationInfo.targetSdkVersion
        } else {
            fragment!!.requireContext().applicationInfo.targetSdkVersion
        }
        // Sets drop duplicate permissions. Anything listed by SpecialPermissions.all() goes to the
        // background set, and everything else goes to the normal set.
        permissions.forEach { permission ->
            if (SpecialPermissions.all().contains(permission)) {
                backgroundPermissionSet.add(permission)
            } else {
                permissionSet.add(permission)
            }
        }

        // Android 10，或 Android 11 且 targetSdkVersion < 30 时，后台定位与普通权限一起申请
        if (backgroundPermissionSet.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
            (sdkVersion == Build.VERSION_CODES.Q
                    || (sdkVersion == Build.VERSION_CODES.R && targetSdkVersion < Build.VERSION_CODES.R))
        ) {
            backgroundPermissionSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION) // 将后台定位权限移到普通权限列表中
            permissionSet.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // Example: on Android 11 with target SDK 29, background location ends up in permissionSet;
        // with target SDK 30 it stays in backgroundPermissionSet.
        return PermissionRequestBuilder(context, fragment, permissionSet, backgroundPermissionSet)
    }

    /**
     * A vararg convenience that behaves the same as buildPermissionRequest.
     */
    fun createPermissionRequest(vararg permissions: String): PermissionRequestBuilder =
        buildPermissionRequest(listOf(*permissions))
}
