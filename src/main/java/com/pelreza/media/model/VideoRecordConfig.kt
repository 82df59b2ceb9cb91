/*
 * Describes a recording request as a Parcelable: lens, size, rotation angle, frame rate, bitrate
 * and audio flag. writeToParcel puts the lens first through writeParcelable, then five ints and a
 * byte. The CREATOR companion reads them back in exactly that order.
 */
package com.pelreza.media.model

import android.os.Parcel
import android.os.Parcelable

class VideoRecordConfig(
    val lensFacing: LensFacing,
    val width: Int,
    val height: Int,
    val angle: Int,
    val fps: Int,
    val bitrate: Int,
    val audioEnabled: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * lensFacing is left out of this comparison, so two configs that differ only in lens are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoRecordConfig

        if (width != other.width) return false
        if (height != other.height) return false
        if (angle != other.angle) return false
        if (fps != other.fps) return false
        if (bitrate != other.bitrate) return false
        if (audioEnabled != other.audioEnabled) return false

        return true
    }

    /**
     * Hashes the same six fields that equals compares, which keeps equal configs at equal hashes.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + angle
        result = 31 * result + fps
        result = 31 * result + bitrate
        result = 31 * result + audioEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoRecordConfig(lens=$lensFacing, width=$width, height=$height, angle=$angle, " +
            "fps=$fps, bitrate=$bitrate, audioEnabled=$audioEnabled)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeParcelable(lensFacing, flags)
        writeInt(width)
        writeInt(height)
        writeInt(angle)
        writeInt(fps)
        writeInt(bitrate)
        // audioEnabled is written as byte 1 or 0.
        writeByte((if (audioEnabled) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<VideoRecordConfig> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Named arguments are still evaluated in source order, which matches the write order.
            // The !! throws NullPointerException if the parcel held a null lens.
            VideoRecordConfig(
                lensFacing = readParcelable<LensFacing>(LensFacing::class.java.classLoader)!!,
                width = readInt(),
                height = readInt(),
                angle = readInt(),
                fps = readInt(),
                bitrate = readInt(),
                audioEnabled = readByte() != 0.toByte()
            )
        }

        override fun newArray(size: Int): Array<VideoRecordConfig?> {
            return arrayOfNulls(size)
        }
    }
}
