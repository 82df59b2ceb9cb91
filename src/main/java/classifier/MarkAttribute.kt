/*
 * Holds one label and score; isAbove is strict, so a score equal to the threshold gives false.
 */
package classifier

/**
 * One class the classifier found in an image: its label name and its score.
 */
data class MarkAttribute(val name: String, val score: Float) {

    fun isAbove(threshold: Float): Boolean = score > threshold
}
