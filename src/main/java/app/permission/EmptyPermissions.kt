/*
 * Permission group that keeps every base list and adds no vehicle permissions.
 */
package app.permission

object EmptyPermissions : PermissionGroup()
