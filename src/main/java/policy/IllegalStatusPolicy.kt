/*
 * One predicate over a clip's status: check(0) is false, while check(2), check(3) and check(null)
 * are true.
 */
package policy

/**
 * Which violation clips may be opened. A clip with status 0 is still waiting for its clip to be
 * cut (IllegalMediaAgent gives 2 for a built clip, 3 for a failed one, and the repair save gives 1),
 * so it cannot be opened yet; any other status, or no record at all, passes.
 */
object IllegalStatusPolicy {

    fun check(status: Int?): Boolean = status != 0
}
