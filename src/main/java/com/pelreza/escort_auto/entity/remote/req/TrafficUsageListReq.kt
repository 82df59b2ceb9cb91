package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * 流量上报请求参数
 * @param list 流量上报项列表
 */
data class TrafficUsageListReq(
    @c_2("list")
    val list: List<TrafficUsageReq>
)
