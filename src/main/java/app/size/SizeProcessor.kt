/*
 * Maps a camera frame size to an input and output size pair, or to null when there is none.
 */
package app.size

import android.util.Size

/**
 * Turns the camera's frame size into the size the GL pipeline renders and encodes at.
 */
interface SizeProcessor {

    class Result(val inputSize: Size, val outputSize: Size)

    fun process(size: Size): Result?
}
