package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * 流量上报
 * @param dateId 日期id
 * @param total 总的流量之和
 * @param collect 采集流量之和
 * @param api 接口流量之和
 * @param server 內部服务流量
 */
data class TrafficUsageReq(
    @c_2("dateId")
    val dateId: String, // 日期
    @c_2("totalFlow")
    val total: TrafficItem, // 总的流量之和
    @c_2("collectFlow")
    val collect: TrafficItem, // 采集流量之和
    @c_2("apiFlow")
    val api: TrafficItem, // 接口流量之和
    @c_2("internalFlow")
    val server: TrafficItem, // 內部服务流量
)
