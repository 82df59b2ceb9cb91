package app.camera3

import android.content.res.Configuration

@Retention(AnnotationRetention.RUNTIME)
internal annotation class OrientationMapping {
    /**
     * Takes a Configuration.orientation value. ORIENTATION_UNDEFINED and any other value give
     * null.
     */
    companion object {
        // Only portrait and landscape are recognised; anything else maps to null.
        fun mapRotation(rotation: Int): Int? = when (rotation) {
            Configuration.ORIENTATION_PORTRAIT -> Configuration.ORIENTATION_PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> Configuration.ORIENTATION_LANDSCAPE
            else -> null
        }
    }
}
