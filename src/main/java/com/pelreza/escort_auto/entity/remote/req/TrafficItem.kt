package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

/**
 * 流量项
 * @param rx 接受流量
 * @param tx 发送流量
 */
data class TrafficItem(
    @SerializedName("download")
    val rx: Long,
    @SerializedName("upload")
    val tx: Long,
)
