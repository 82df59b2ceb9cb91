/*
 * Logs the device in to the account API and reports device state, with network work subscribed on
 * the IO scheduler. Login gets an identifier from OaidHelper and wraps it with the context in a
 * DeviceInfoReq. It then RSA-encrypts the request's unique ID, AES-encrypts the whole request as
 * JSON, and posts both with the app version. The resulting device ID, or null on failure, is
 * stored in DeviceInfoAgent. The report methods return their streams for callers to subscribe,
 * except the device-type report, which subscribes itself.
 */
package network

import app.agent.DeviceInfoAgent
import app.core.AppContextHolder
import app.core.GsonHelper
import app.security.CryptoUtils
import com.pelreza.escort_auto.entity.remote.req.BatteryStateReq
import com.pelreza.escort_auto.entity.remote.req.SentryStateReq
import com.pelreza.escort_auto.entity.remote.req.device.DeviceInfoReq
import com.pelreza.escort_auto.entity.remote.req.device.DeviceLoginReq
import com.pelreza.escort_auto.entity.remote.req.device.DeviceTypeReq
import com.pelreza.escort_auto.entity.remote.resp.device.DeviceLoginResp
import device2.AndroidUtil
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import log.Logger2
import oaid.OaidHelper

class DeviceLoginRepository {
    companion object {
        /**
         * Passed as the key to encryptAes when the serialized DeviceInfoReq is encrypted in
         * loginDevice.
         */
        private const val privateKey = "AES_KEY_16_BYTES"
        /**
         * Passed as the key to encryptRsaBase64 when the unique ID is encrypted in loginDevice.
         */
        private const val publicKey =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqwJoowkV4CZ0KHYmr1q9dLhpvEW5jXhHkjRJUZNYyuI6wXq0MZvFGvaC7RlCph3CTKTZR4FsVERRmEFGlfMEJN8ocktKNlaOmDAnzpHsZf+2YdrXshBm4NOT3C78Zw5uHb0MF10NuZxhp5FTqRL53woQFzwOlLxmhOMDTCWW8d1RrewHgcdEa8p3/WQRMzwRQkQmckMr0SO2DYv+fXPWqgzygFxOeWTCMqFohCp2LQXT6M8JkJV+nt3SAT/LgPa4FH9aY1ypgzJDUYuOKviIBA7/oJZMmaaBOKT6rlRXOwLOI2bHH5Rgt00sKRcPSzqYIEuCy0c02IQkf3J/pcNoxwIDAQAB"
    }

    fun loginDevice(): Single<DeviceLoginResp> {
        val context = AppContextHolder.getContext()
        val request = OaidHelper().getOaid(context)
            .map {
                val deviceInfoReq = DeviceInfoReq(context, it, "")
                deviceInfoReq
            }
            .map { deviceInfoReq ->
                val uniqueID=deviceInfoReq.generateUniqueID()
                // The unique ID travels separately from the AES payload, encrypted with the RSA
                // key.
                val encUniqueKey = CryptoUtils.encryptRsaBase64(publicKey, uniqueID)
               val versionName = AndroidUtil.getVersionName(context)
                // The whole DeviceInfoReq, including the OAID it was built from, is serialized to
                // JSON before AES encryption.
                val reqData = CryptoUtils.encryptAes(privateKey, GsonHelper.toJson(deviceInfoReq))
                DeviceLoginReq(versionName, reqData, encUniqueKey)
            }
            .flatMap { req -> ApiProvider.accountApi.deviceLogin(req) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { DeviceInfoAgent.setDeviceId(it.deviceId) }
            .doOnError { DeviceInfoAgent.setDeviceId(null) }
        // Both callbacks follow observeOn, so DeviceInfoAgent is updated on the main thread; any
        // failure in the chain, OAID lookup included, clears the stored device ID.
        return request
    }

    /**
     * 上报电量信息
     */
    fun reportBatteryState(req: BatteryStateReq): Completable {
        // Callers receive completion or error on the main thread.
        return ApiProvider.accountApi.reportBatteryState(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 上报哨兵模式状态
     */
    fun reportSentryState(req: SentryStateReq): Completable {
        // ignoreElement drops the API's result value, so callers see only completion or error.
        return ApiProvider.accountApi.reportSentryState(req)
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 上报车型选项, 失败只记录日志
     */
    fun reportDeviceType(type: Int): Disposable {
        // The subscription starts at once and the caller can cancel it through the returned
        // Disposable; no observeOn is applied, and success is ignored.
        return ApiProvider.accountApi.reportDeviceType(DeviceTypeReq(type))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger2.error("DeviceLoginRepository", "report device type failed", it) })
    }
}
