/*
 * Wraps a server reply as code, msg and optional data, and turns it into JSON through GsonHelper.
 * The success factories set code 0 with msg "success". The failure factories use -1, or a code the
 * caller passes such as 101. data stays null unless success(data) supplies it.
 */
package com.pelreza.lib_local_server.entity.resp

import com.google.gson.annotations.SerializedName

import app.core.GsonHelper

data class ApiResponse<T>(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("data")
    val data: T? = null
) {

    companion object {
        private const val CODE_SUCCESS: Int = 0

        private const val CODE_ERROR: Int = -1

        const val CODE_ERROR_INVALID_TOKEN: Int = 101

        fun <T> success(data: T): ApiResponse<T> {
            return ApiResponse(CODE_SUCCESS, "success", data)
        }

        fun success(): ApiResponse<Any> {
            return ApiResponse(CODE_SUCCESS, "success")

        }

        fun fail(msg: String): ApiResponse<Any> {
            return ApiResponse(CODE_ERROR, msg)
        }

        fun fail(code: Int, msg: String): ApiResponse<Any> {
            return ApiResponse(code, msg)
        }
    }

    fun toJson(): String {
        return GsonHelper.toJson(this)
    }

}
