/*
 * Reports which items of a batch succeeded and which failed, as two string arrays; the list
 * constructor only converts the lists to arrays. equals and hashCode are overridden because
 * data-class defaults compare arrays by reference, and these compare contents in order instead.
 */
package com.pelreza.lib_local_server.entity.resp

data class MediaBatchResp(private val success: Array<String>, private val failure: Array<String>) {
    constructor(success: List<String>, failure: List<String>) : this(
        success.toTypedArray(),
        failure.toTypedArray()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaBatchResp

        if (!success.contentEquals(other.success)) return false
        if (!failure.contentEquals(other.failure)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.contentHashCode()
        result = 31 * result + failure.contentHashCode()
        return result
    }
}
