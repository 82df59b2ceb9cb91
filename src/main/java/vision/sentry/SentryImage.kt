/*
 * Raw image bytes with their size and the classified regions inside.
 */
package vision.sentry

data class SentryImage(
    val width: Int,
    val height: Int,
    val image: ByteArray,
    val rectList: List<ClassificationRect>
) {
    companion object {

    }
}
