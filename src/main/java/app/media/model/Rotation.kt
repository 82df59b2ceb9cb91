/*
 * Four right-angle rotations, each carrying its count of quarter turns.
 */
package app.media.model

enum class Rotation(val quarterTurns: Int) {
    ROTATION_0(0),
    ROTATION_90(1),
    ROTATION_180(2),
    ROTATION_270(3)
}
