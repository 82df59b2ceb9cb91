package com.pelreza.lib_datacollect.entity

import serialization.FieldName

data class AMapGpsReportSwitchEntity(
    @FieldName("deviceId") val deviceId: String,
    @FieldName("state") val state: Int
) {
    /**
     * Only state 1 counts as open; any other value is closed.
     */
    val open: Boolean get() = state == 1
}
