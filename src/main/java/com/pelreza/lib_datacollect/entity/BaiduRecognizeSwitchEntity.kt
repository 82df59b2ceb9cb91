package com.pelreza.lib_datacollect.entity

import serialization.FieldName

data class BaiduRecognizeSwitchEntity(
    @FieldName("deviceId") val deviceId: String,
    @FieldName("state") val state: Int,
    @FieldName("imgLimit") val imgLimit: Int,
    @FieldName("timeLimit") val timeLimit: Int
) {
    /**
     * Only state 1 means open; any other value reads as closed.
     */
    val isOpen: Boolean get() = state == 1
}
