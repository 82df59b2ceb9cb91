package com.pelreza.escort_auto.entity.remote.req

import com.google.gson.annotations.SerializedName

/**
 * 流量上报
 * @param dateId 日期id
 * @param total 总的流量之和
 * @param collect 采集流量之和
 * @param api 接口流量之和
 * @param server 內部服务流量
 */
data class TrafficUsageReq(
    @SerializedName("dateId")
    val dateId: String, // 日期
    @SerializedName("totalFlow")
    val total: TrafficItem, // 总的流量之和
    @SerializedName("collectFlow")
    val collect: TrafficItem, // 采集流量之和
    @SerializedName("apiFlow")
    val api: TrafficItem, // 接口流量之和
    @SerializedName("internalFlow")
    val server: TrafficItem, // 內部服务流量
)
