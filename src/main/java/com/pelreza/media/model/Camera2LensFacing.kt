/*
 * Wraps the camera2 LENS_FACING_FRONT and LENS_FACING_BACK constants as LensFacing values, each
 * with the constant as index and cameraId -1.
 */
package com.pelreza.media.model

import android.hardware.camera2.CameraCharacteristics

class Camera2LensFacing(id: Int, index: Int) : LensFacing(id, index) {
    companion object {
        val LENS_FACING_FRONT: Camera2LensFacing = Camera2LensFacing(-1, CameraCharacteristics.LENS_FACING_FRONT)
        val LENS_FACING_BACK: Camera2LensFacing = Camera2LensFacing(-1, CameraCharacteristics.LENS_FACING_BACK)
    }
}
