/*
 * Pairs a camera id with an index and parcels them as two ints, id first. createFromParcel reads
 * them back in the same order and always builds a plain LensFacing, so a subclass instance comes
 * back as the base type.
 */
package com.pelreza.media.model

import android.os.Parcel
import android.os.Parcelable

open class LensFacing(val cameraId: Int, val index: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cameraId)
        parcel.writeInt(index)
    }

    override fun toString(): String {
        // For example, AVMCameraLensFacing(2) prints as "-1,2".
        return "$cameraId,$index"
    }

    companion object CREATOR : Parcelable.Creator<LensFacing> {
        override fun createFromParcel(parcel: Parcel): LensFacing {
            return LensFacing(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<LensFacing?> {
            return arrayOfNulls(size)
        }
    }
}
