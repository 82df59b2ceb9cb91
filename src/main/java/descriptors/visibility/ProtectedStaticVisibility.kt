/*
 * Visibility object named "protected_static" with flag true. Its display name reads as protected
 * static, and d() returns m1_2.g_2.
 */
package descriptors.visibility

import bo.m1_2
import bo.n1_2

internal object ProtectedStaticVisibility : n1_2(
    "protected_static",
    true
) {
    override fun b(): String = INTERNAL_DISPLAY_NAME

    override fun d(): n1_2 = m1_2.g_2

    private const val INTERNAL_DISPLAY_NAME = "protected/*protected static*/"
}
