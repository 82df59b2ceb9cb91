/*
 * Wraps mini API calls for device lookup, bind status, server reports and unbinding, returning
 * RxJava streams without schedulers, so callers pick threads. Fetching bind info saves a bound
 * device's non-blank authId to AppConfig.miniAppAuthId.
 */
package network

import app.config.AppConfig
import com.pelreza.escort_auto.entity.remote.req.ReportServerDownReq
import com.pelreza.escort_auto.entity.remote.req.ServerPathReportReq
import com.pelreza.escort_auto.entity.remote.req.UnbindVehReq
import com.pelreza.escort_auto.entity.remote.resp.AuthIdResp
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import io.reactivex.Completable
import io.reactivex.Single

class MiniDeviceRepository {

    /**
     * 获取硬件设备
     */
    fun getDeviceId(): Single<String> {
        // If deviceId is null, the !! throws inside map and the Single signals that as an error.
        return ApiProvider.miniApi.getHardwareDevice().map { it.deviceId!! }
    }

    /**
     * 获取设备的被绑定状态
     */
    fun getBindInfo(): Single<DeviceBindInfo> {
        return ApiProvider.miniApi.getDeviceBindInfo().doOnSuccess { info ->
            if (info.isBind()) {
                // A missing or blank authId, or an unbound device, leaves the stored AppConfig
                // value unchanged.
                if (!info.authId.isNullOrBlank()) {
                    AppConfig.miniAppAuthId = info.authId
                }
            }
        }
    }

    /**
     * 上报服务器不能连接
     */
    fun reportServerDown(authId: String): Completable {
        // Only success or failure of the report reaches the caller.
        return ApiProvider.miniApi.reportServerDown(ReportServerDownReq(authId))
            .ignoreElement()
    }

    /**
     * 上报服务器地址
     */
    fun reportServerPath(path: String): Single<AuthIdResp> {
        return ApiProvider.miniApi.reportServerPath(ServerPathReportReq(path))
    }

    /**
     * 解绑设备
     * [authId] 鉴权id
     */
    fun unbindVehicle(authId: String): Completable {
        return ApiProvider.miniApi.unbindVehicle(UnbindVehReq(authId)).ignoreElement()
    }

}
