/*
 * Each method posts one report object, serialized by the configured converter, to a path relative
 * to the collect base URL. Every result is typed Any, so only success or failure carries meaning.
 */
package network.api

import com.pelreza.escort_auto.entity.remote.req.DeviceConfigEntity
import com.pelreza.escort_auto.entity.remote.req.GpsReportReq
import com.pelreza.escort_auto.entity.remote.req.DevicePropertiesReq
import com.pelreza.escort_auto.entity.remote.req.TrafficUsageListReq
import feedback.ReportLogReq
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Data-collect service on ApiProvider.configApi.collectUrl(); responses are unwrapped by
 * DataConverterFactory, and callers drop them. No server description exists, so the paths are the
 * app's own choice: a request object goes as a POST JSON body, and the path is the method name in
 * snake case. Each method takes the name of the AppRepository function that calls it.
 */
interface DataCollectApi {

    /**
     * Sends the log report object itself as the body, not a multipart file upload.
     */
    @POST("submit_feedback_file")
    fun submitFeedbackFile(@Body req: ReportLogReq): Single<Any>

    @POST("upload_device_config")
    fun uploadDeviceConfig(@Body config: DeviceConfigEntity): Single<Any>

    @POST("report_traffic_usage")
    fun reportTrafficUsage(@Body req: TrafficUsageListReq): Single<Any>

    @POST("report_gps")
    fun reportGps(@Body req: GpsReportReq): Single<Any>

    @POST("report_device_properties")
    fun reportDeviceProperties(@Body req: DevicePropertiesReq): Single<Any>
}
