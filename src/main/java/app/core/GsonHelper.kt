/*
 * Wraps one shared Gson from GsonFactory behind JSON parse and serialise helpers. The initialiser
 * runs on first access and installs a GsonFactory callback that logs type mismatches, so
 * mismatches hit before GsonHelper is first used are not logged here. Parse helpers return null on
 * a syntax error.
 */
package app.core

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hjq.gson.factory.GsonFactory
import log.Logger2
import java.lang.reflect.Type

object GsonHelper {

    private val gson: Gson

    init {
        gson = GsonFactory.getSingletonGson();
        GsonFactory.setJsonCallback { typeToken, methodName, returnedType ->
            logTypeError(typeToken, methodName, returnedType)
        }
    }

    private fun logTypeError(
        typeToken: TypeToken<*>,
        methodName: String,
        returnedType: JsonToken
    ) {
        // The exception only carries the message and stack trace into the log; it is never thrown.
        val exception = IllegalArgumentException("类型解析异常：$typeToken#$methodName，后台返回的类型为：$returnedType")
        Logger2.warn("AppGson", exception.message, exception)

    }

    /**
     * json 转实体
     */
    fun <T> fromJson(json: String, classOfT: Class<T>): T? {
        var result: T? = null
        try {
            // Only JsonSyntaxException is caught. It is logged and gives null, while other exceptions reach the
            // caller.
            result = gson.fromJson(json, classOfT)
        } catch (e: JsonSyntaxException) {
            Logger2.warn(
                "AppGson",
                "convert json to object failed , ${e.message}",
                null
            )
        }
        return result
    }

    /**
     * json 转实体
     */
    fun <T> fromJsonType(json: String, classOfT: Type): T? {
        var result: T? = null
        try {
            // T is not checked against classOfT, so a mismatch fails later where the caller uses
            // the result; pass a Type such as one from TypeToken to keep them aligned.
            result = gson.fromJson(json, classOfT)
        } catch (e: JsonSyntaxException) {
            Logger2.warn(
                "AppGson",
                "convert json to object failed , ${e.message}",
                null
            )
        }
        return result
    }

    /**
     * 将对象转成json格式
     */
    fun <T> toJson(data: T?): String {
        return gson.toJson(data)
    }

    /**
     * 获取原生的gson
     */
    fun getGson(): Gson {
        return gson
    }
}
