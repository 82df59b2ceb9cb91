package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

/**
 * 流量上报请求参数
 * @param list 流量上报项列表
 */
data class TrafficUsageListReq(
    @SerializedName("list")
    val list: List<TrafficUsageReq>
)
