/*
 * Wraps a code, message and payload for the JS bridge and serializes the whole wrapper with
 * GsonHelper. Code 0 means success.
 */
package com.pelreza.escort_auto.entity.jsbridge

import app.core.GsonHelper

data class JsBridgeResp<T>(
    val code: Int,
    val message: String?,
    val data: T?
) {
    fun toJson(): String {
        return GsonHelper.toJson(this)
    }

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAILED = 100
        const val CODE_NOT_LOGIN = 101

        const val CODE_REQUESTING_PERMISSION = 201

        /**
         * Failed responses always carry null data. The code defaults to 100, and callers pass 101
         * or 201 for the other cases.
         */
        fun createFailedResp(code: Int = CODE_FAILED, message: String?): JsBridgeResp<*> {
            return JsBridgeResp<Any>(code, message, null)
        }

        fun <T> createSuccessResp(data: T): JsBridgeResp<T> {
            return JsBridgeResp(
                CODE_SUCCESS,
                "成功",
                data
            )
        }

    }
}
