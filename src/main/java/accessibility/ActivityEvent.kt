/*
 * Holds the package, class and event type of an accessibility event, printed with arrows between
 * them.
 */
package accessibility

data class ActivityEvent(
    var packageName: String,
    var className: String,
    var eventType: Int,
) {
    override fun toString(): String {
        return "$packageName → $className → $eventType"
    }
}
