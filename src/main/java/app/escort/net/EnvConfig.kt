package app.escort.net

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

abstract class EnvConfig {

    abstract fun baseUrl(): String
    fun apiUrl() = baseUrl() + "/escort/"

    /**
     * The same in every environment; only the abstract members vary.
     */
    fun ossEndpoint() = "oss-cn-shanghai.aliyuncs.com"

    fun liveUrl() = baseUrl() + "/escort/live/"

    fun carSystemUrl() = baseUrl() + "/escort/car/system/"

    /** The live socket of the helper process (ProcessConnection), its client type and the secret its sign ends with. */
    fun wsUrl() = liveUrl().replaceFirst("http", "ws") + "ws"

    fun clientType() = "2"

    fun secret() = "LIVE_KEY_16_BYTE"

    fun ossStsUrl() = "https://app.example/oss-sts/escort"

    abstract fun ossBucket(): String

    fun aboutLabUrl() = "https://test.app.example/static/AboutLab.html"

    abstract fun helpUrl(): String

    /** The end of this environment's own pages' links (its help page), which always load in the app's web view. */
    fun linkSuffix() = helpUrl()

    fun privacyUrl() = "https://app.example/static/AutoPrivacy.html"

    fun agreementUrl() = "https://app.example/static/AutoAgreement.html"

    abstract fun collectUrl(): String

    companion object {
        /**
         * The run property that points the app's cloud at this machine ("http://127.0.0.1:port",
         * the stand-in server); unset, the hosts above are called.
         */
        const val LOCAL_CLOUD = "escort.cloud"

        /** [url] (or a bare host) with its scheme, host and port taken from escort.cloud when that is set. */
        fun resolve(url: String): String {
            val local = System.getProperty(LOCAL_CLOUD)?.toHttpUrlOrNull() ?: return url
            if (!url.contains("://")) return "${local.scheme}://${local.host}:${local.port}"
            return url.replaceFirst(Regex("^wss?:"), "http:").toHttpUrl().newBuilder()
                .scheme(local.scheme).host(local.host).port(local.port).build().toString()
        }

        /** Sends each call of a client to the cloud that escort.cloud names, when it is set. */
        val localCloud = Interceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(resolve(request.url.toString())).build())
        }
    }
}
