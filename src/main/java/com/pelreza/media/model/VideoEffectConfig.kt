/*
 * Carries video effect settings across processes as Parcelables: sharpening, exposure compensation
 * and which overlays to draw. VideoEffectConfig writes a flag byte, then a float, then the nested
 * OverlayOption via writeParcelable, and its CREATOR reads them in the same order. OverlayOption
 * packs its three flags as bytes and decides overall visibility in isOverlayVisible.
 */
package com.pelreza.media.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class VideoEffectConfig(
    val sharpenEnabled: Boolean,
    val exposureCompensation: Float,
    val overlayOption: OverlayOption
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "VideoEffectConfig(sharpenEnabled=$sharpenEnabled, " +
            "exposureCompensation=$exposureCompensation, overlayOptions=$overlayOption)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Booleans travel as 1 or 0 and are read back as "not zero".
            writeByte((if (sharpenEnabled) 1 else 0).toByte())
            writeFloat(exposureCompensation)
            writeParcelable(overlayOption, flags)
        }
    }

    class OverlayOption(
        val speedVisible: Boolean = false,
        val vehStatusVisible: Boolean = false,
        val timeVisible: Boolean = false
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OverlayOption) return false

            if (speedVisible != other.speedVisible) return false
            if (vehStatusVisible != other.vehStatusVisible) return false
            if (timeVisible != other.timeVisible) return false

            return true
        }

        /**
         * Outside the main process on Android 12 and above, only vehStatusVisible counts; for
         * example, speed-only options give false there but true in the main process.
         */
        fun isOverlayVisible(isMainProcess: Boolean) = if (isMainProcess.not() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            vehStatusVisible
        } else {
            speedVisible || vehStatusVisible || timeVisible
        }

        /**
         * Uses the same three fields as equals; (true, false, true) gives 31*(31*1+0)+1 = 962.
         */
        override fun hashCode(): Int {
            var result = if (speedVisible) 1 else 0
            result = 31 * result + if (vehStatusVisible) 1 else 0
            result = 31 * result + if (timeVisible) 1 else 0
            return result
        }

        override fun toString(): String {
            return "DisplayOverlay(speedVisible=$speedVisible, vehStatusVisible=$vehStatusVisible, timeVisible=$timeVisible)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeByte((if (speedVisible) 1 else 0).toByte())
                writeByte((if (vehStatusVisible) 1 else 0).toByte())
                writeByte((if (timeVisible) 1 else 0).toByte())
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OverlayOption> = object : Parcelable.Creator<OverlayOption> {
                override fun createFromParcel(parcel: Parcel): OverlayOption {
                    // Kotlin evaluates the arguments left to right, so the reads match the write
                    // order: speed, vehStatus, time.
                    return OverlayOption(parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte())
                }

                override fun newArray(size: Int): Array<OverlayOption?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEffectConfig> = object : Parcelable.Creator<VideoEffectConfig> {
            override fun createFromParcel(source: Parcel): VideoEffectConfig {
                return VideoEffectConfig(
                    sharpenEnabled = source.readByte() != 0.toByte(),
                    exposureCompensation = source.readFloat(),
                    overlayOption = source.readParcelable(OverlayOption::class.java.classLoader) ?: OverlayOption()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<VideoEffectConfig>(size)
        }
    }
}
