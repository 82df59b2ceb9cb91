/*
 * Visibility object named "protected_and_package" with flag true. In a(), equality gives 0, and
 * m1_2.b_2 gives null; this is checked before m1_2.b, which gives 1. Anything else gives -1.
 */
package descriptors.visibility

import bo.m1_2
import bo.n1_2

object ProtectedAndPackageVisibility : n1_2(
    "protected_and_package",
    true
) {
    override fun b(): String = INTERNAL_DISPLAY_NAME

    override fun d(): n1_2 = m1_2.g_2

    override fun a(visibility: n1_2): Int? {
        return when {
            this == visibility -> 0
            visibility === m1_2.b_2 -> null
            m1_2.b(visibility) -> 1
            else -> -1
        }
    }

    private const val INTERNAL_DISPLAY_NAME = "protected/*protected and package*/"
}
