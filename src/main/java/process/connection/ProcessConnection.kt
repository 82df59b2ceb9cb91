/*
 * Keeps one WebSocket session for the configured device id, started or torn down by EventBus
 * changes of device id and remote-monitor state. Connect, disconnect, reconnect and network-state
 * work runs as messages on a background Handler. A failure schedules a reconnect whose delay grows
 * with retryCount. Binary frames are parsed as Live.Message and routed to the processors.
 */
package process.connection

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.crypto.Sha256Util
import app.livestream.MessageDescriber
import app.network.WebSocketClient
import app.sentry.ByteChecker
import app.sentry.SentryListener
import app.storage.ProcessContext
import com.pelreza.escort_auto.proto.Live
import eventbus.EventBus
import live.processor.BaseProcessor
import live.processor.BydPowerProcessor
import live.processor.DeviceSettingProcessor
import live.processor.HeartbeatProcessor
import live.processor.LocalVideoProcessor
import live.processor.LocalVideoStreamProcessor
import live.processor.PublishStreamProcessor
import live.processor.SentryAlertProcessor
import log.Logger2
import network.ApiProvider
import vehicle.settings.ProcessConfig

/**
 * 警卫模块链接服务
 * 连接断开后按退避间隔重连
 */
class ProcessConnection(private val settingController: SentryListener) : WebSocketClient.WebSocketCallback,
    ByteChecker {
    companion object {
        const val TAG = "ProcessConnectionService"

        private const val MSG_CONNECT = 1
        private const val MSG_DISCONNECT = 2
        private const val MSG_RECONNECT = 3
        private const val MSG_NETWORK_CHANGE = 4
    }

    /**
     * connect returns at once while this is true; startInitialize sets it false, and disable sets
     * it true again.
     */
    private var enabled = true

    /**
     * The device id the socket connects with.
     */
    private var deviceId = ""

    /**
     * 后台线程
     */
    private val handlerThread: HandlerThread by lazy {
        HandlerThread("thread.name.process.websocket").apply { start() }
    }

    /**
     * 后台线程的 Handler
     */
    private val handler: ConnectionHandler by lazy {
        // The first use starts handlerThread, and client builds this handler, so the first use of
        // client starts the thread too.
        ConnectionHandler(handlerThread.looper)
    }

    /**
     * socket
     */
    private val client: WebSocketClient by lazy {
        WebSocketClient(handler).apply {
            setListener(this@ProcessConnection)
        }
    }

    /**
     * Created before init runs, because it is declared above init; onMessageBytes reaches
     * processors in this list order.
     */
    private val strategies: List<BaseProcessor> = listOf(
        HeartbeatProcessor(this),
        SentryAlertProcessor(this),
        PublishStreamProcessor(this),
        LocalVideoProcessor(this),
        LocalVideoStreamProcessor(this),
        DeviceSettingProcessor(this),
        BydPowerProcessor(this),
    )

    /**
     * Counts MSG_RECONNECT runs since the last successful open; onOpen resets it to 0.
     */
    var retryCount = 0

    fun scheduleConnect(delay: Long = 5000L) {
        // Posts only a broadcast of the current open state, replacing a pending one; it opens no
        // socket.
        sendDelayedMessage(MSG_NETWORK_CHANGE, delay)
    }

    private fun scheduleReconnect() {
        // retryCount 0–4 waits 5 s, 5–29 waits 30 s, 30–59 waits 60 s, 60–119 waits 120 s, else
        // 300 s; e.g. 5 gives 5000 * 6 = 30000 ms.
        val delay = when (retryCount) {
            in 0..4 -> 5000L * 1
            in 5..29 -> 5000L * 6
            in 30..59 -> 5000L * 12
            in 60..119 -> 5000L * 24
            else -> 5000L * 60
        }
        Logger2.debug(TAG, "try reconnect,delay(${delay / 1000}s)", null)
        sendDelayedMessage(MSG_RECONNECT, delay)
    }

    private fun disable() {
        enabled = true
        strategies.forEach { it.stop() }
        runCatching {
            // Drops every pending connect or reconnect first, so none reopens the socket after the
            // queued disconnect.
            handler.removeCallbacksAndMessages(null)
            sendDelayedMessage(MSG_DISCONNECT)
        }.onFailure {
            Logger2.warn(TAG, "quit background thread error:${it.message}", it)
        }
    }

    /**
     * 发送网络链接状态变化
     */
    private fun sendNetworkState(state: Boolean) {
        runCatching {
            // Android delivers it only to receivers holding the given permission; a failure is
            // only logged.
            val intent = Intent("action.byd.process.network")
                .putExtra("extra.network.state", state)
            ProcessContext.context
                .sendBroadcast(
                    intent,
                    "com.pelreza.escort_auto.permission.USE_BINDER"
                )
        }.onSuccess {
            Logger2.info(TAG, "send network state[$state] success", null)
        }.onFailure {
            Logger2.error(TAG, "send network state[$state] failed", it)
        }
    }

    private val connectionListener = object : EventBus.EventListener2 {
        override fun onEvent(action: String, data: Bundle?) {
            // Starts from stored config and overrides only the value the event carries; a missing
            // id becomes "" and is treated as off.
            var deviceId = ProcessConfig.deviceId
            var state = ProcessConfig.isRemoteMonitorEnabled()
            when (action) {
                "device.id.changed" -> deviceId = data?.getString("key.device.id") ?: ""
                "remote.monitor.state.changed" -> state = data?.getBoolean("key.state", false) ?: false
                else -> {
                    Logger2.debug(TAG, "invalid action($action),ignore", null)
                    return
                }
            }
            Logger2.debug(TAG, "state changed:$state,$deviceId", null)
            onStateChanged(state, deviceId)
        }
    }

    /**
     * Applies the stored config once, which may start a connection during construction.
     */
    init {
        EventBus.register("device.id.changed", connectionListener)
        EventBus.register("remote.monitor.state.changed", connectionListener)
        val state = ProcessConfig.isRemoteMonitorEnabled()
        val deviceId = ProcessConfig.deviceId
        onStateChanged(state, deviceId)
    }

    override fun matchesBytes(bytes: ByteArray): Boolean = client.sendBytes(bytes)

    override fun onOpen() {
        super.onOpen()
        //Socket链接成功
        Logger2.debug("ProcessConnectionService", "connect success", null)
        // The socket is open, so a pending backoff reconnect is cancelled.
        handler.removeMessages(MSG_RECONNECT)
        retryCount = 0
        strategies.forEach {
            it.resume()
        }
        sendNetworkState(true)
    }

    override fun onClosing(code: Int, reason: String) {
        super.onClosing(code, reason)
    }

    override fun onMessage(text: String) {
        super.onMessage(text)
    }

    override fun onMessageBytes(bytes: ByteArray) {
        super.onMessageBytes(bytes)
        try {
            val message = Live.Message.parseFrom(bytes)
            Logger2.debug(TAG, "onMessage:${MessageDescriber.describe(message)}", null)
            // One try covers parsing and delivery, so a throwing processor skips the ones after it
            // for this message.
            strategies.filter { it.handlesMessageType(message.cmdType) }.forEach { it.onMessage(message) }
        } catch (e: Exception) {
            Logger2.error(TAG, "process message error :${e.message}", e)
        }
    }

    override fun onClosed(code: Int, reason: String) {
        super.onClosed(code, reason)
        Logger2.debug(TAG, "connect closed,code($code),reason($reason)", null)
        // Only pauses; unlike onFailure, a close schedules no reconnect.
        strategies.forEach { it.pause() }
        sendNetworkState(false)
    }

    override fun onFailure(code: Int?, msg: String?, e: Throwable) {
        super.onFailure(code, msg, e)
        Logger2.error(TAG, "onFailure:code($code),msg($msg),e(${e.message})", e)
        scheduleReconnect()
        sendNetworkState(false)
    }

    fun onStateChanged(state: Boolean, deviceId: String) {
        if (state && deviceId.isNotBlank()) {
            startInitialize(deviceId)
        } else if (!enabled) {
            disable()
            Logger2.debug(TAG, "monitor is disable , release", null)
        }
    }

    fun connect() {
        if (enabled) {
            return
        }
        if (client.isOpen()) {
            disconnect()
        }
        val timestamp = System.currentTimeMillis()
        val type = ApiProvider.configApi.clientType()
        val params = mapOf("deviceId" to deviceId, "clientType" to type, "timestamp" to "$timestamp")

        val wsUrl = ApiProvider.configApi.wsUrl()
        val query = buildString {
            append("?deviceId=$deviceId")
            append("&clientType=$type")
            append("&timestamp=$timestamp")
        }
        val realUrl = "$wsUrl$query"
        // The query carries the same three values the sign header is computed from.
        val headers = mapOf("sign" to sign(params))
        client.connect(realUrl, headers)
        Logger2.debug(TAG, "connect to $realUrl", null)
    }

    fun disconnect() {
        client.disconnect()
        Logger2.debug(TAG, "socket manual disconnect", null)
    }

    private fun sendDelayedMessage(msgType: Int, delay: Long = 0) {
        // Removing first keeps at most one pending message per type, so a new delay replaces the
        // old one.
        handler.removeMessages(msgType)
        handler.sendEmptyMessageDelayed(msgType, delay)
    }

    private fun sign(paramMap: Map<String, String>): String {
        // Values join in key order clientType, deviceId, timestamp; type A, id d1, time 1000 give
        // "Ad11000", then the secret is appended before hashing.
        val sorted = paramMap.toSortedMap().values.reduce { a, b -> a + b }
        return Sha256Util.hashString(sorted + ApiProvider.configApi.secret())
    }

    fun startInitialize(deviceId: String) {
        // Re-initializes if not started, if the id differs, or if the socket is closed; an open
        // socket for the same id is left alone.
        if (enabled || deviceId != this.deviceId || !client.isOpen()) {
            enabled = false
            this.deviceId = deviceId
            Logger2.debug(TAG, "start initialize,$deviceId", null)
            strategies.forEach {
                it.start()
                if (it is DeviceSettingProcessor) {
                    it.setListener(settingController)
                }
            }
            sendDelayedMessage(MSG_CONNECT)
        } else {
            Logger2.warn(TAG, "deviceId is not change,ignore", null)
        }
    }

    /**
     * 处理连接、断开、重连和网络状态消息
     */
    inner class ConnectionHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_CONNECT -> connect()
                MSG_DISCONNECT -> disconnect()
                MSG_RECONNECT -> {
                    // Incremented before connecting, so a failure of this attempt is backed off
                    // with the new count.
                    retryCount++
                    disconnect()
                    connect()
                }
                MSG_NETWORK_CHANGE -> sendNetworkState(client.isOpen())
            }
        }
    }
}
