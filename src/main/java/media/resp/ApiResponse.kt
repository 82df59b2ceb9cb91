/*
 * Builds the JSON envelope for API replies: a numeric code, a message and optional data,
 * serialized through GsonHelper. Code 0 means success, and error uses -1 unless errorWithCode
 * supplies a code.
 */
package media.resp

import app.core.GsonHelper
import com.google.gson.annotations.SerializedName

data class ApiResponse<T> (
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val data: T? = null,
) {

    fun toJson(): String {
        return GsonHelper.toJson(this)
    }

    companion object {

        /**
         * 错误
         */
        fun errorWithCode(code: Int, msg: String): ApiResponse<Any> {
            return ApiResponse(code, msg)
        }

        /**
         * 通用错误
         */
        fun error(msg: String): ApiResponse<Any> {
            return ApiResponse(-1, msg)
        }

        /**
         * 通用成功
         */
        fun success(): ApiResponse<Any> {
            return ApiResponse(0, "success")
        }

        /**
         * 通用成功
         */
        fun <T> successWith(data: T): ApiResponse<T> {
            return ApiResponse(0, "success", data)
        }
    }
}
