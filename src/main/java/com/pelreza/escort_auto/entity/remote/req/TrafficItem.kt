package com.pelreza.escort_auto.entity.remote.req

import xb.c_2

/**
 * 流量项
 * @param rx 接受流量
 * @param tx 发送流量
 */
data class TrafficItem(
    @c_2("download")
    val rx: Long,
    @c_2("upload")
    val tx: Long,
)
