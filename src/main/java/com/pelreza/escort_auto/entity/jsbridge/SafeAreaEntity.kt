package com.pelreza.escort_auto.entity.jsbridge

/**
 *    desc   : 安区边距信息
 */
data class SafeAreaEntity(
    val top: Float = 0F,
    val bottom: Float = 0F,
    val left: Float = 0F,
    val right: Float = 0F
)
