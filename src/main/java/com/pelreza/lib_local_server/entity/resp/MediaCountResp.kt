/*
 * Pairs a media type code with a count, using the JSON keys "type" and "count".
 */
package com.pelreza.lib_local_server.entity.resp

import com.google.gson.annotations.SerializedName

data class MediaCountResp(
    @SerializedName("type")
    val type: Int,
    @SerializedName("count")
    val count: Long
)
