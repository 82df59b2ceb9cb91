/*
 * Defines the permission sets the app works with as overridable lists, each built fresh on every
 * read, plus a lookup that turns a permission name into a Chinese display label. Subclasses fill
 * the primary, secondary and extra lists, which are empty here. The location, camera, storage,
 * overlay and background lists are built in this class, and some of them pick their entries by SDK
 * level each time they are read.
 */
package app.permission

import android.Manifest
import android.os.Build

sealed class PermissionGroup {

    open val primaryPermissions: List<String>
        get() = emptyList()

    open val secondaryPermissions: List<String>
        get() = emptyList()

    open val extraPermissions: List<String>
        get() = emptyList()

    open val locationPermissions: List<String>
        get() = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    open val cameraPermissions: List<String>
        get() = listOf(Manifest.permission.CAMERA)

    /**
     * On SDK 30 (R) and above this yields MANAGE_EXTERNAL_STORAGE, otherwise
     * WRITE_EXTERNAL_STORAGE, so the list always has exactly one entry.
     */
    open val storagePermissions: List<String>
        get() {
            return mutableListOf<String>().apply {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

                    else -> add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
    // SYSTEM_ALERT_WINDOW 不可用运行时权限系统方式授权
    open val overlayPermissions: List<String>
        get() = listOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
    /**
     * Background location is a separate permission only from SDK 29 (Q), so older devices get an
     * empty list.
     */
    open val backgroundPermissions: List<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            emptyList()
        }

    companion object {
        /**
         * Both storage permissions share one label, and both location permissions share another;
         * any string not matched falls to the vehicle info label, including the custom vehicle
         * permission names.
         */
        fun labelFor(permission: String): String {
            return when (permission) {
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储权限"

                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION -> "前台定位权限"

                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> "后台定位权限"
                Manifest.permission.CAMERA -> "相机权限"
                Manifest.permission.SYSTEM_ALERT_WINDOW -> "悬浮窗权限"

                else -> "车辆信息权限"
            }
        }
    }
}
