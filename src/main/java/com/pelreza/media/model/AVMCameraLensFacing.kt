/*
 * Provides the five AVM lens positions as fixed instances whose cameraId is always -1 and whose
 * index depends on the platform. When CameraIdResolver reports support, fixed indexes are used;
 * otherwise the indexes come from OverlayComponents.mapCameraId after prepare. fromLensFacing maps
 * any LensFacing back to one of these instances.
 */
package com.pelreza.media.model

import byd.helper.CameraIdResolver
import byd.helper.OverlayComponents

class AVMCameraLensFacing(index: Int) : LensFacing(-1, index) {

    companion object {
        val ALL: AVMCameraLensFacing
        val FRONT: AVMCameraLensFacing
        val LEFT: AVMCameraLensFacing
        val RIGHT: AVMCameraLensFacing
        val BACK: AVMCameraLensFacing

        init {
            if (CameraIdResolver.isSupported()) {
                ALL = AVMCameraLensFacing(0)
                FRONT = AVMCameraLensFacing(1)
                LEFT = AVMCameraLensFacing(3)
                RIGHT = AVMCameraLensFacing(4)
                BACK = AVMCameraLensFacing(2)
            } else {
                val overlayComponents = OverlayComponents.getInstance()
                // prepare is called once, before the mapCameraId calls below.
                overlayComponents.prepare()
                ALL = AVMCameraLensFacing(5)
                LEFT = AVMCameraLensFacing(overlayComponents.mapCameraId(3))
                FRONT = AVMCameraLensFacing(overlayComponents.mapCameraId(1))
                RIGHT = AVMCameraLensFacing(overlayComponents.mapCameraId(4))
                BACK = AVMCameraLensFacing(overlayComponents.mapCameraId(2))
            }
        }

        /** The whole AVM picture, all lenses in one. */
        fun getDefault(): AVMCameraLensFacing = ALL

        /**
         * Matching uses index alone and ignores cameraId, and the first equal branch wins; on the
         * supported path, index 2 gives BACK and index 7 gives null.
         */
        fun fromLensFacing(facing: LensFacing): AVMCameraLensFacing? {
            return when {
                facing.index == ALL.index -> ALL
                facing.index == FRONT.index -> FRONT
                facing.index == BACK.index -> BACK
                facing.index == LEFT.index -> LEFT
                facing.index == RIGHT.index -> RIGHT
                else -> null
            }
        }
    }
}
