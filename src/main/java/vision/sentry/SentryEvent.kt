/*
 * Sealed base for sentry events; image events always carry level 0.
 */
package vision.sentry

sealed class SentryEvent(
    val timestamp: Long,
    val level: Int,
    val desc: String
) {

    class ImageEvent(timestamp: Long, desc: String, val images: List<SentryImage>) :
        SentryEvent(timestamp, 0, desc) {

    }

}
