/*
 * Retrofit builds the implementation from these annotations, and each call returns an Rx type that
 * sends the request when subscribed. Completable methods report only success or failure; Single
 * ones also give the unwrapped body.
 */
package network.api

import com.pelreza.escort_auto.entity.remote.req.BatteryStateReq
import com.pelreza.escort_auto.entity.remote.req.SentryStateReq
import com.pelreza.escort_auto.entity.remote.req.device.DeviceLoginReq
import com.pelreza.escort_auto.entity.remote.req.device.DeviceTypeReq
import com.pelreza.escort_auto.entity.remote.resp.device.DeviceLoginResp
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Device account service on ApiProvider.configApi.apiUrl(); responses are unwrapped by
 * ResultConverterFactory. No server description exists, so the paths are the app's own choice: a
 * request object goes as a POST JSON body, and the path is the method name in snake case.
 */
interface AccountApi {

    @POST("device_login")
    fun deviceLogin(@Body req: DeviceLoginReq): Single<DeviceLoginResp>

    @POST("report_battery_state")
    fun reportBatteryState(@Body req: BatteryStateReq): Completable

    /**
     * Unlike the other reports, this returns a Single of Any, so callers get an untyped body.
     */
    @POST("report_sentry_state")
    fun reportSentryState(@Body req: SentryStateReq): Single<Any>

    @POST("report_device_type")
    fun reportDeviceType(@Body req: DeviceTypeReq): Completable
}
