package com.pelreza.escort_auto.service

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.LifecycleService
import app.config.AppConfig
import app.frame.EscortEndpoints
import app.frame.MessageTypes
import app.network.WebSocketClient
import app.recognize.BaiduRecognizeHandler
import app.recognize.SymevoRecognizeHandler
import app.reporting.BaseMessageHandler
import app.reporting.DeviceInfoReportHandler
import app.reporting.GpsReportHandler
import app.reporting.HeartbeatHandler
import app.reporting.ImageCaptureHandlerV2
import app.sentry.ByteValidator
import com.pelreza.escort.proto.MessageProto
import element.ElementRecognizeManager
import log.Logger2

/**
 * 数据采集服务
 * Started with the record service (and by DataCollectWorker once permissions and a device id
 * exist); it hosts the cloud data-collection handlers (app.reporting.*) for as long as it runs.
 */
class DataCollectService : LifecycleService(), ByteValidator, WebSocketClient.WebSocketCallback {

    companion object {
        private const val TAG = "DataCollectService"

        fun start(ctx: Context) {
            runCatching {
                ctx.startService(Intent(ctx, DataCollectService::class.java))
            }.onFailure {
                Logger2.error(TAG, "start service fail", it)
            }
        }

        fun stop(ctx: Context) {
            runCatching {
                ctx.stopService(Intent(ctx, DataCollectService::class.java))
            }.onFailure {
                Logger2.error(TAG, "stop service fail", it)
            }
        }
    }

    /** The gateway's callbacks and the reconnects run on this thread, off the main one. */
    private val handler = Handler(HandlerThread("escort.datacollect.thread.name.gateway").apply { start() }.looper)

    private val client = WebSocketClient(handler).apply { setListener(this@DataCollectService) }

    private lateinit var handlers: List<BaseMessageHandler>

    /** Stops the recognisers that a recognition switch does not name before its own handler starts. */
    private val elementRecognizeManager = ElementRecognizeManager()

    override fun onCreate() {
        super.onCreate()
        Logger2.debug(TAG, "DataCollectService Created", null)
        handlers = listOf(HeartbeatHandler(this), DeviceInfoReportHandler(this), GpsReportHandler(this),
            ImageCaptureHandlerV2(this), BaiduRecognizeHandler(this), SymevoRecognizeHandler(this))
        elementRecognizeManager.setHandlers(handlers)
        handler.post { connect() }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        client.disconnect()
        elementRecognizeManager.clearHandlers()
        handlers.forEach { it.onStop(); it.onRelease() }
        handler.looper.quitSafely()
        Logger2.debug(TAG, "DataCollectService Destroyed", null)
    }

    /** Opens the gateway socket for this device; without a device id there is nothing to connect. */
    private fun connect() {
        val deviceId = AppConfig.deviceId
        if (deviceId.isBlank()) return
        runCatching { client.connect(EscortEndpoints.getWebSocketUrl() + "?deviceId=" + deviceId, null) }
            .onFailure { Logger2.error(TAG, "connect failed", it) }
    }

    /** A handler's frame goes out on the socket; false while it is closed. */
    override fun matchesSignature(bytes: ByteArray): Boolean = client.sendBytes(bytes)

    override fun onOpen() {
        Logger2.info(TAG, "gateway connected", null)
        handlers.forEach { it.onStart() }
    }

    override fun onMessageBytes(bytes: ByteArray) {
        val message = runCatching { MessageProto.Message.parseFrom(bytes) }.getOrElse {
            Logger2.error(TAG, "unreadable frame", it)
            return
        }
        if (MessageTypes.isKnownType(message.type)) elementRecognizeManager.dispatchMessage(message)
        handlers.filter { it.accepts(message.type) }
            .forEach { it.onMessage(message.id, message.type, message.body.toStringUtf8()) }
    }

    override fun onClosed(code: Int, reason: String) {
        handlers.forEach { it.onStop() }
    }

    /** A broken connection is tried again after 5 s. */
    override fun onFailure(code: Int?, body: String?, t: Throwable) {
        Logger2.warn(TAG, "gateway failed($code): ${t.message}", null)
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ connect() }, 5000L)
    }
}
