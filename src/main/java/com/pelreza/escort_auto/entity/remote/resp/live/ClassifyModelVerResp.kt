/*
 * Model version id plus an optional download URL read from the downloadUrl key.
 */
package com.pelreza.escort_auto.entity.remote.resp.live

import com.google.gson.annotations.SerializedName

data class ClassifyModelVerResp(
    @SerializedName("id")
    val id: Int,
    @SerializedName("downloadUrl")
    val url: String?
)
