/*
 * Wraps one binder, or null, so it can travel as a Parcelable. Only the binder itself is written
 * to the parcel.
 */
package com.pelreza.lib_process.shared

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/**
 * 跨进程传递 binder 的容器，放入 Bundle 中经 ContentProvider.call 发送
 */
class BinderContainer(val binder: IBinder?) : Parcelable {

    /**
     * Reads the binder back in the same order writeToParcel wrote it.
     */
    constructor(parcel: Parcel) : this(parcel.readStrongBinder())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStrongBinder(binder)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks for the static CREATOR to rebuild the container on the receiving side.
     */
    companion object CREATOR : Parcelable.Creator<BinderContainer> {
        override fun createFromParcel(parcel: Parcel): BinderContainer = BinderContainer(parcel)

        override fun newArray(size: Int): Array<BinderContainer?> = arrayOfNulls(size)
    }
}
