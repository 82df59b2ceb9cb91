/*
 * Builds the app's network clients on first use. It picks a test or production environment config
 * by whether the device is a simulator, builds one shared OkHttpClient, and creates each Retrofit
 * service interface against a base URL taken from that config. Every service uses the same client,
 * so signing, the environment interceptor, logging and the 30-second timeouts apply to all calls.
 * Each property uses Kotlin's default synchronized `lazy`, so it is built once even if several
 * threads touch it.
 */
package network

import app.core.GsonHelper
import app.escort.net.DataConverterFactory
import app.escort.net.EnvConfig
import app.escort.net.ProdEnv
import app.escort.net.ResultConverterFactory
import app.escort.net.TestEnv
import app.signing.SignInterceptor
import app.sign.TrafficEventListener
import byd.livedata.DeviceEnvironment
import io.reactivex.schedulers.Schedulers
import log.Logger2
import network.api.AccountApi
import network.api.AppApi
import network.api.DataCollectApi
import network.api.LiveApi
import network.api.MiniApi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object ApiProvider {

    /**
     * Decided once, on first access, and fixed for the life of the process: a simulator gets
     * TestEnv and any other device gets ProdEnv. Both the base URLs and the logging level depend
     * on this choice.
     */
    val configApi: EnvConfig by lazy {
        if (DeviceEnvironment.isSimulator()) {
            TestEnv()
        } else {
            ProdEnv()
        }
    }

    val httpClient: OkHttpClient by lazy {
        val logInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.log("OkHttpLogger", message, null)
            }
        })
        // BODY logs full request and response bodies, and only the test environment uses it;
        // production logs nothing.
        logInterceptor.setLevel(
            if (configApi is TestEnv) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        )
        // Application interceptors see the request in the order they are added, so the logger runs
        // last and records the request after signing and the environment interceptor have changed
        // it. Each timeout is 30000 ms, which is 30 s.
        OkHttpClient.Builder()
            .eventListener(TrafficEventListener("main_http"))
            .addInterceptor(SignInterceptor())
            .addInterceptor(EnvConfig.localCloud)
            .addInterceptor(logInterceptor)
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Calls on every service built here subscribe on the io scheduler by default, because of
     * createWithScheduler.
     */
    val appApi: AppApi by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(configApi.apiUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(ResultConverterFactory.createDefault())
            .build()
            .create(AppApi::class.java)
    }

    /**
     * Differs from the other services in two ways: it uses the collect base URL and a Gson-backed
     * DataConverterFactory instead of ResultConverterFactory.
     */
    val dataCollectApi: DataCollectApi by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(configApi.collectUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(DataConverterFactory.create(GsonHelper.getGson()))
            .build()
            .create(DataCollectApi::class.java)
    }

    /**
     * Same setup as appApi against the same base URL, but with its own Retrofit instance.
     */
    val accountApi: AccountApi by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(configApi.apiUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(ResultConverterFactory.createDefault())
            .build()
            .create(AccountApi::class.java)
    }

    /**
     * Uses the live base URL; otherwise the same as appApi.
     */
    val liveApi: LiveApi by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(configApi.liveUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(ResultConverterFactory.createDefault())
            .build()
            .create(LiveApi::class.java)
    }

    /**
     * Uses the car-system base URL; otherwise the same as appApi.
     */
    val miniApi: MiniApi by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .baseUrl(configApi.carSystemUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(ResultConverterFactory.createDefault())
            .build()
            .create(MiniApi::class.java)
    }
}
