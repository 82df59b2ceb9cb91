package app.data

import xb.c_2

/**
 * data defaults to null, so seqid and status alone suffice.
 */
data class ImgOrderStatus<T>(
    @c_2("seqid") val seqid: String,
    @c_2("status") val status: Int,
    @c_2("data") private val data: T? = null
) {
    companion object
}
