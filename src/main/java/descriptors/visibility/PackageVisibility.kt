/*
 * Visibility object named "package". Its a() compares with another visibility: 0 when it is this
 * object, 1 when m1_2.b accepts the other, and -1 otherwise. d() returns m1_2.g_2.
 */
package descriptors.visibility

import bo.m1_2
import bo.n1_2

object PackageVisibility : n1_2("package", false) {
    override fun b(): String = INTERNAL_DISPLAY_NAME

    override fun d(): n1_2 = m1_2.g_2
    override fun a(visibility: n1_2): Int? {
        return when {
            this === visibility -> 0
            m1_2.b(visibility) -> 1
            else -> -1
        }
    }

    private const val INTERNAL_DISPLAY_NAME = "public/*package*/"
}
