/*
 * Converts Retrofit bodies with Gson: requests are written as UTF-8 JSON, and responses are read
 * as an envelope with code, msg and result. Both factory methods look up a TypeAdapter for the
 * declared type and never return null, so this factory claims every type offered to it. A response
 * with a nonzero code throws ErrorResponseException carrying msg. Otherwise the result value alone
 * is re-serialized and parsed by the adapter. createDefault builds the factory with the Gson from
 * GsonHelper.
 */
package app.escort.net

import app.core.GsonHelper
import app.error2.ErrorResponseException
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.Charset

class ResultConverterFactory(private var gson: Gson)
    : Converter.Factory() {
    companion object {
        private val TAG: String = ResultConverterFactory::class.java.simpleName
        fun createDefault(): ResultConverterFactory {
            return create(GsonHelper.getGson())
        }

        /**
         * Throws an explicit NullPointerException for a null Gson before any converter is built.
         */
        fun create(gson: Gson?): ResultConverterFactory {
            if (gson == null) {
                throw NullPointerException("gson == null")
            }
            return ResultConverterFactory(gson)
        }
    }

    override fun requestBodyConverter(type: Type,
                                      parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return ResultRequestBodyConverter<Any>(gson, adapter)
    }

    override fun responseBodyConverter(type: Type,
                                       annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return ResultResponseConverter<Any>(gson, adapter)
    }

    class ResultRequestBodyConverter<T>(private var gson: Gson, private var adapter: TypeAdapter<T>)
        : Converter<T, RequestBody> {
        companion object {
            private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
            private val UTF_8 = Charset.forName("UTF-8")
        }

        @Throws(IOException::class)
        override fun convert(value: T): RequestBody? {
            val buffer = Buffer()
            val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
            val jsonWriter = gson.newJsonWriter(writer)
            adapter.write(jsonWriter, value)
            // The writer buffers characters; closing the JsonWriter flushes them into the okio
            // Buffer, which must happen before readByteString.
            jsonWriter.close()
            return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString())
        }

    }

    class ResultResponseConverter<T>(private var gson: Gson, private var adapter: TypeAdapter<T>)
        : Converter<ResponseBody, T> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T? {
            try {
                val jsonObject = JSONObject(value.string())
                // An absent or non-numeric code reads as 0 and is treated as success.
                val code = jsonObject.optInt("code")
                var message: String? = jsonObject.optString("msg")
                if (message == null) message = ""
                // Any nonzero code, positive or negative, stops parsing before result is read.
                if (code != 0) throw ErrorResponseException(code, message)
                // Unlike DataConverterFactory this reads the result key; an absent key gives null,
                // which becomes "".
                var result = jsonObject.opt("result")
                if (result == null) result = ""
                // JSONObject.NULL equals null; treat it as empty
                if (result.equals(null)) {
                    result = ""
                }
                // A string result such as abc is wrapped as "abc" to stay valid JSON; objects,
                // arrays and numbers go through toString as JSON text.
                val json = if (result is String) JSONObject.quote(result) else result.toString()
                return adapter.fromJson(json)
            } finally {
                // The body is closed even when JSONObject parsing or the code check throws.
                value.close()
            }
        }

    }
}
