/*
 * Retrofit builds the implementation from these annotations. Each path is relative to the base
 * URL, and nothing is sent until the returned Single or Completable is subscribed.
 */
package network.api

import app.response.CustomerServiceResp
import app.response.VersionResp
import com.pelreza.escort_auto.entity.remote.resp.VoiceCmdResp
import io.reactivex.Completable
import feedback.FeedbackReq
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * App service on ApiProvider.configApi.apiUrl(); responses are unwrapped by ResultConverterFactory.
 * No server description exists, so the paths are the app's own choice: a request object goes as a
 * POST JSON body, plain values as GET query parameters, and the path is the method name in snake
 * case. Each method takes the name of the AppRepository function that calls it.
 */
interface AppApi {

    @GET("fetch_voice_cmds")
    fun fetchVoiceCmds(): Single<List<VoiceCmdResp>>

    @GET("get_latest_app_version")
    fun getLatestAppVersion(): Single<VersionResp>

    /**
     * The configured converter serializes the feedback object as the request body.
     */
    @POST("submit_feedback")
    fun submitFeedback(@Body req: FeedbackReq): Single<String>

    /**
     * A GET with no parameters whose only result is success or failure.
     */
    @GET("sync_app_state")
    fun syncAppState(): Completable

    @GET("fetch_rule_list")
    fun fetchRuleList(): Single<List<CustomerServiceResp>>
}
