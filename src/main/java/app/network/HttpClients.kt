/*
 * Lazily builds one OkHttpClient that every caller of getClient shares. It logs full request and
 * response bodies through an optional logger and adds the EnvConfig.localCloud interceptor. It
 * runs calls on a cached thread pool, uses 30-second connect, call, read and write timeouts, and
 * retries on connection failure. TLS uses an SSLContext set up with the platform default X509
 * trust manager. If that setup throws one of the three caught exceptions, the builder keeps
 * OkHttp's own TLS defaults. logger is a val fixed to null, so all log output is dropped.
 */
package app.network

import app.escort.net.EnvConfig
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpClients {

    private val logger: ((String) -> Unit)? = null

    /**
     * Kotlin's default lazy is synchronized, so the client and its thread pool are created once,
     * on the first getClient call.
     */
    private val sharedClient: OkHttpClient by lazy {
        val httpClient = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) = logMessage(message)
        }).apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }
        var trustManager: X509TrustManager? = null
        var socketFactory: SSLSocketFactory? = null
        try {
            // Platform's default trust store
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trust anchors.
            trustManagerFactory.init(null as KeyStore?)
            val defaultTrustManager =
                trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf(defaultTrustManager), java.security.SecureRandom())
            socketFactory = sslContext.socketFactory
            trustManager = defaultTrustManager
        } catch (e: NoSuchAlgorithmException) {
            getLogger()?.invoke("init socket factory failed , ${e.message}")
        } catch (e: KeyManagementException) {
            getLogger()?.invoke("init socket factory failed , ${e.message}")
        } catch (e: KeyStoreException) {
            getLogger()?.invoke("init socket factory failed , ${e.message}")
        }
        OkHttpClient.Builder()
            .addInterceptor(httpClient)
            .addInterceptor(EnvConfig.localCloud)
            .dispatcher(Dispatcher(Executors.newCachedThreadPool()))
            .connectTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                // Both are assigned together only at the end of a successful try, so either both
                // are set or neither is.
                if (socketFactory != null && trustManager != null) {
                    sslSocketFactory(socketFactory, trustManager)
                }
            }
            .retryOnConnectionFailure(true)
            .build()
    }

    fun getLogger(): ((String) -> Unit)? {
        return logger
    }

    private fun logMessage(message: String) {
        getLogger()?.invoke(message)
    }

    fun getClient(): OkHttpClient {
        return sharedClient
    }
}
