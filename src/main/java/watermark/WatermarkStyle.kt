/*
 * Holds one shared reference width that starts at the design width; being volatile, a width set
 * through updateReferenceWidth on any thread is seen by readers on other threads.
 */
package watermark

/**
 * The width that watermark and overlay sizes scale against: 1920 px is the design width, so a 1280 px capture
 * draws them at 2/3 size.
 */
object WatermarkStyle {

    private const val DESIGN_WIDTH = 1920

    @Volatile
    var referenceWidth = DESIGN_WIDTH
        private set

    fun updateReferenceWidth(width: Int) {
        referenceWidth = width
    }
}
