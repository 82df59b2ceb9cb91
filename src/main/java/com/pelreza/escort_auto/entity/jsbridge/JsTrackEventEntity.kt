/*
 * Carries a tracking event id and optional key/value pairs, which paramsToMap turns into a map.
 */
package com.pelreza.escort_auto.entity.jsbridge

/**
 *    desc   : 埋点参数实体
 */
data class JsTrackEventEntity(
    val eventId: String,
    val params: List<JsMapEntity>?
){

    data class JsMapEntity(
        val key: String,
        val value: String
    )

    fun paramsToMap(): Map<String, String>? {
        /**
         * Null and empty params both give null; for a repeated key the later value wins.
         */
        return if(params.isNullOrEmpty())
            null
        else {
            HashMap<String, String>().apply {
                params.forEach { entity ->
                    put(entity.key, entity.value)
                }
            }
        }
    }
}
