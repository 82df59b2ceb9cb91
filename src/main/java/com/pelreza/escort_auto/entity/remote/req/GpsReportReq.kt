/*
 * Wraps an array of GPS entries under the data key. equals and hashCode are overridden because a
 * data class compares array properties by reference.
 */
package com.pelreza.escort_auto.entity.remote.req

import app.data.GpsV2Entity
import com.google.gson.annotations.SerializedName

data class GpsReportReq(
    @SerializedName("data")
    val data: Array<GpsV2Entity>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GpsReportReq

        // Compares the arrays element by element and in order, so the same entries in a different
        // order are not equal.
        return data.contentEquals(other.data)
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }
}
