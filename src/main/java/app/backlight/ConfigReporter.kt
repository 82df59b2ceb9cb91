/*
 * Uploads the current camera config to the remote server as a device config entity. An upload is
 * skipped when the entity equals the last one successfully sent. That last entity is kept in
 * memory and also stored as JSON in AppConfig, then restored when the object is first used.
 */
package app.backlight

import app.camera3.CameraConfigLiveData
import app.config.AppConfig
import app.core.GsonHelper
import com.pelreza.escort_auto.entity.remote.req.DeviceConfigEntity
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import log.Logger2
import network.AppRepository

object ConfigReporter {
    /**
     * upload camera config to remote server
     */

    private val configApi = AppRepository()

    private var subscription: Disposable? = null

    private var lastConfig: DeviceConfigEntity? = null

    /**
     * If the stored JSON yields null, nothing counts as sent, so the next report always uploads.
     */
    init {
        val s = AppConfig.latestDeviceConfig
        val deviceConfigEntity = GsonHelper.fromJson(s, DeviceConfigEntity::class.java)
        cacheConfig(deviceConfigEntity)
    }

    fun reportConfig() {
        val config = CameraConfigLiveData.value
        if (config == null) {
            Logger2.info("ConfigReporterHelper", "config is null", null)
            return
        }
        val entity = DeviceConfigEntity(config)
        // Uses DeviceConfigEntity equality to decide whether the config changed.
        if (lastConfig == entity) {
            Logger2.debug("ConfigReporterHelper", "config not changed", null)
            return
        }
        // The cache is updated only when the upload completes, so a failed upload leaves it
        // unchanged and the next call retries.
        subscription = configApi.uploadDeviceConfig(entity)
            .subscribeOn(Schedulers.io())
            .doOnComplete {
                cacheConfig(entity)
            }.subscribe()
    }

    private fun cacheConfig(entity: DeviceConfigEntity?) {
        lastConfig = entity
        AppConfig.latestDeviceConfig = GsonHelper.toJson(entity)
    }
}
