package safety

/**
 * Fired by a detector (jolt, vehicle emergency) when the current recording should be locked.
 */
interface LockTrigger {
    fun trigger()
}
