/*
 * Retrofit declarations for the live service; each call returns an RxJava Single that emits one
 * unwrapped response or an error, and the request is sent only when the Single is subscribed.
 */
package network.api

import apiclient.DeviceInfoRepository
import com.pelreza.escort_auto.entity.remote.resp.live.ClassifyModelVerResp
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Live service on ApiProvider.configApi.liveUrl(); responses are unwrapped by
 * ResultConverterFactory. No server description exists, so the paths are the app's own choice:
 * plain values go as GET query parameters, and the path is the method name in snake case.
 */
interface LiveApi {

    @GET("check_model_version")
    fun checkModelVersion(@Query("version") version: Int): Single<ClassifyModelVerResp>

    @GET("get_device_info")
    fun getDeviceInfo(): Single<DeviceInfoRepository.DeviceInfo>
}
