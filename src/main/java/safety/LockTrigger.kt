/*
 * A single no-argument action whose effect lies wholly in its implementation.
 */
package safety

/** Locks the footage around an emergency (button, collision or vehicle alarm). */
interface LockTrigger {
    fun trigger()
}
