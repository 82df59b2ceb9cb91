/*
 * Maps a type number to its prefix; any number outside 1 to 6 throws IllegalArgumentException
 * instead of falling back to a default.
 */
package app.constant

/**
 * The file-name prefix of each media type, as the media scans read them back: 1 video, 2 image,
 * 3 panorama, 4 illegal, 5 bydpano, 6 sentry_pano.
 */
object MediaType {

    fun prefixOf(type: Int): String = when (type) {
        1 -> "video"
        2 -> "image"
        3 -> "panorama"
        4 -> "illegal"
        5 -> "bydpano"
        6 -> "sentry_pano"
        else -> throw IllegalArgumentException("unknown media type: $type")
    }
}
