/*
 * Adds agent, build, timestamp and sign headers to every OkHttp request passing through this
 * interceptor. The signature is SHA-256 over the agent name and the timestamp, with a key
 * appended. The same timestamp is both signed and sent as a header. AGENT_NAME is built when the
 * companion object is initialized. AGENT is built lazily on the first intercept and needs
 * ProcessContext.context to be set by then.
 */
package app.signing

import android.os.Build
import app.crypto.Sha256Util
import app.storage.ProcessContext
import device2.AndroidUtil
import okhttp3.Interceptor
import okhttp3.Response
import vehicle.settings.ProcessConfig
import java.util.UUID

class SignInterceptor : Interceptor {

    fun signRequest(
        timestamp: Long,
        nonce: String,
    ): String {

        val params = mapOf(
            "agent" to AGENT_NAME,
            "timestamp" to timestamp.toString(),
        )

        val securityKey = "YOUR_SECURITY_KEY"

        return signParams(
            securityKey = securityKey,
            params = params
        )
    }


    /**
     * Sorts the entries by key, joins only the values and appends the key before hashing. Example:
     * agent "auto_x" and timestamp 123 sort as agent, then timestamp, giving "auto_x123" plus the
     * key.
     */
    fun signParams(securityKey: String, params: Map<String, String>): String {
        // 对参数按 key 字典序升序排序
        val sortedMap = params.toSortedMap()
        // 按 key 顺序拼接 value 到 stringBuilder
        val stringBuilder = StringBuffer()
        sortedMap.values.forEach { value ->
            stringBuilder.append(value)
        }

        // 拼接密钥
        stringBuilder.append(securityKey)
        val signStr = stringBuilder.toString()
        return Sha256Util.hashString(signStr)
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequestBuilder = request.newBuilder()

        val timestamp = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString() + "_nonce"

        // addHeader appends, so a header of the same name already on the request remains alongside
        // this one.
        newRequestBuilder.addHeader("agent", AGENT_NAME)
        newRequestBuilder.addHeader("build", "${AGENT}.${ProcessConfig.deviceId}")

        val sign = signRequest(timestamp, nonce)
        // timestamp and sign are sent together, and only when the hash string is not blank.
        if (sign.isNotBlank()) {
            newRequestBuilder.addHeader("timestamp", timestamp.toString())
            newRequestBuilder.addHeader("sign", sign)
        }

        return chain.proceed(newRequestBuilder.build())
    }


    companion object {

        private val AGENT_NAME = "auto_${ProcessConfig.getBuildFlavor()}"

        private val AGENT by lazy(AgentInitializer)

        /**
         * Dots in each part become underscores, so the five dot-separated fields stay distinct. A
         * model of "A.B" becomes "A_B".
         */
        private object AgentInitializer : () -> String {
            override fun invoke(): String {
                val context = ProcessContext.context
                val versionCode = AndroidUtil.getVersionCode(context).replace(".", "_")
                val versionName = AndroidUtil.getVersionName(context).replace(".", "_")
                val model = AndroidUtil.getModel().replace(".", "_")
                val sdkVersion = Build.VERSION.SDK_INT
                val flavor = ProcessConfig.getBuildFlavor().replace(".", "_")
                return "$model.$sdkVersion.$flavor.$versionCode.$versionName"
            }

        }
    }
}
