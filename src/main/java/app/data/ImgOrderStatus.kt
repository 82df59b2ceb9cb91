/*
 * Pairs an order seqid with a status code and an optional payload of any type.
 */
package app.data

import com.google.gson.annotations.SerializedName

data class ImgOrderStatus<T>(
    @SerializedName("seqid") val seqid: String,
    @SerializedName("status") val status: Int,
    @SerializedName("data") private val data: T? = null
) {
    companion object
}
