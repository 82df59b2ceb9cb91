/*
 * Fills the primary, secondary and extra lists with custom vehicle permission strings and keeps
 * the base location, camera, storage, overlay and background lists.
 * PermissionHelper.getMissingPermissions reads the extra list.
 */
package app.permission

object VehiclePermissions : PermissionGroup() {

    override val primaryPermissions: List<String>
        get() = listOf(
            "android.permission.GARVEVEL_BODYWORK_COMMON",
            "android.permission.GARVEVEL_BODYWORK_GET"
        )

    override val secondaryPermissions: List<String>
        get() = listOf(
            "android.permission.GARVEVEL_POWER_COMMON",
            "android.permission.GARVEVEL_POWER_GET"
        )

    override val extraPermissions: List<String>
        get() = listOf(
            "android.permission.GARVEVEL_SAFETY_BELT_GET",
            "android.permission.GARVEVEL_GEARBOX_GET",
            "android.permission.GARVEVEL_SPEED_GET",
            "android.permission.GARVEVEL_LIGHT_GET"
        )
}
