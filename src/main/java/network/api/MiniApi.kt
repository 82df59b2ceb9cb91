/*
 * Retrofit declarations for the car-system calls. Reads are parameterless GETs, while reports and
 * unbinding send their request object as a JSON POST body. Every call is an RxJava Single whose
 * request runs only on subscription.
 */
package network.api

import com.pelreza.escort_auto.entity.remote.req.ReportServerDownReq
import com.pelreza.escort_auto.entity.remote.req.ServerPathReportReq
import com.pelreza.escort_auto.entity.remote.req.UnbindVehReq
import com.pelreza.escort_auto.entity.remote.resp.AuthIdResp
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Mini-program (car system) service on ApiProvider.configApi.carSystemUrl(); responses are
 * unwrapped by ResultConverterFactory. No server description exists, so the paths are the app's
 * own choice: a request object goes as a POST JSON body, a call without values as GET, and the
 * path is the method name in snake case.
 */
interface MiniApi {

    /** Only the device id (carId) of the answer is read. */
    @GET("get_hardware_device")
    fun getHardwareDevice(): Single<DeviceBindInfo>

    /**
     * Returns the same answer type as getHardwareDevice, so both calls parse into one class.
     */
    @GET("get_device_bind_info")
    fun getDeviceBindInfo(): Single<DeviceBindInfo>

    /**
     * Typed Any, so the body has no fixed class, and callers can only tell success from an error.
     */
    @POST("report_server_down")
    fun reportServerDown(@Body req: ReportServerDownReq): Single<Any>

    @POST("report_server_path")
    fun reportServerPath(@Body req: ServerPathReportReq): Single<AuthIdResp>

    @POST("unbind_vehicle")
    fun unbindVehicle(@Body req: UnbindVehReq): Single<Any>
}
