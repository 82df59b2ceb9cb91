package cloud

import app.escort.net.EnvConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dorvero.lib_info.proto.online.OnlineProto
import com.pelreza.escort.proto.MessageProto
import com.pelreza.escort_auto.proto.Live
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the app's cloud (its API, the collect gateway's WebSocket, OSS and its STS), which can't be had
 * here: a small server on 127.0.0.1 that answers from what the app sends. start() binds a free port and sets the
 * run property escort.cloud (EnvConfig.LOCAL_CLOUD) to it, so the app's clients call this server; close() puts
 * the property back. Answers come in the envelopes the app's converters read ({code,msg,result} on the API,
 * {code,msg,data} on the collect API); uploads (OSS PUTs) are kept as files under [sink].
 */
class CloudStandIn(val sink: File = File("target/cloud-sink")) : AutoCloseable {

    /** One HTTP call the app made: method, path (without query), headers' "build" value and body text. */
    class Call(val method: String, val path: String, val query: String?, val build: String?, val body: String)

    /** One gateway frame: type, id and JSON body. */
    class Frame(val type: Int, val id: String, val body: String)

    private val server = MockWebServer()
    private val gson = Gson()
    private var previous: String? = null

    val calls = CopyOnWriteArrayList<Call>()
    val frames = CopyOnWriteArrayList<Frame>()

    /** Logins refused (code 500) before one is answered. */
    @Volatile var refuseLogins = 0
    /** OSS uploads answered with an error while true. */
    @Volatile var refuseUploads = false
    /** The release offered by the version check: null offers the build after the app's own. */
    @Volatile var release: Pair<Int, String>? = null
    /** The classification model's latest version. */
    @Volatile var modelVersion = 0
    /** The voice commands the app fetches: id to comma-joined phrases. */
    val voiceCommands = linkedMapOf(1 to "take a photo,photo", 3 to "start recording", 4 to "stop recording",
        7 to "lock video", 8 to "open sentry", 9 to "close sentry")
    /** The customer-service QR codes: id to description. */
    val customerServices = linkedMapOf(1 to "service", 2 to "after-sales")
    /** Devices that a phone has bound (its mini program's bind_vehicle call, once it scanned the car's QR code). */
    val bound: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /** Device id to the token of its last login. */
    val tokens = java.util.concurrent.ConcurrentHashMap<String, String>()
    /** Devices that have connected to the gateway. */
    val connected: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /** Image orders whose frames were asked for. */
    val uploadsAsked: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /** The usage records (app open, close, ...) the track SDK uploaded, in the order received. */
    val onlines = CopyOnWriteArrayList<OnlineProto.OnlineBody.Online>()
    /** The device's gateway session, once it connected. */
    @Volatile var gateway: WebSocket? = null
    /** The sentry alarm setting each device reads (state 1: alarms wanted; minutes between two). */
    @Volatile var alarm = 1 to 5
    /** The messages the helper process sent on the live socket, in the order received. */
    val lives = CopyOnWriteArrayList<Live.Message>()
    /** The helper process's live socket, once it connected with a valid sign. */
    @Volatile var live: WebSocket? = null

    fun start(): CloudStandIn {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        previous = System.getProperty(EnvConfig.LOCAL_CLOUD)
        System.setProperty(EnvConfig.LOCAL_CLOUD, url(""))
        return this
    }

    override fun close() {
        gateway?.close(1001, "cloud stopped")
        server.shutdown()
        if (previous == null) System.clearProperty(EnvConfig.LOCAL_CLOUD) else System.setProperty(EnvConfig.LOCAL_CLOUD, previous!!)
    }

    fun url(path: String) = "http://127.0.0.1:${server.port}$path"

    /** Calls made to [path] so far. */
    fun callsTo(path: String) = calls.filter { it.path == path }

    /** Sends a message on the live socket; false without a session. */
    fun sendLive(message: Live.Message): Boolean = live?.send(message.toByteArray().toByteString()) ?: false

    /**
     * The live socket opens only for a sign that matches its query: the SHA-256 of its values in key order
     * (clientType, deviceId, timestamp) followed by the app's live secret.
     */
    private fun liveSocket(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val values = listOf("clientType", "deviceId", "timestamp").joinToString("") { url.queryParameter(it) ?: "" }
        val sign = hex(MessageDigest.getInstance("SHA-256").digest((values + LIVE_KEY).toByteArray()))
        if (!sign.equals(request.getHeader("sign"), ignoreCase = true)) return MockResponse().setResponseCode(401)
        return MockResponse().withWebSocketUpgrade(LiveSocket())
    }

    /** Sends a frame to the connected device; false without a session. */
    fun send(type: Int, id: String, json: String): Boolean {
        val frame = MessageProto.Message.newBuilder().setType2(type).setId2(id)
            .setBody2(com.google.protobuf.ByteString.copyFromUtf8(json)).build()
        return gateway?.send(frame.toByteArray().toByteString()) ?: false
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        if (request.method == "PUT") return upload(path, request)
        val body = request.body.readUtf8()
        calls.add(Call(request.method!!, path, url.query, request.getHeader("build"), body))
        val deviceId = request.getHeader("build")?.substringAfterLast('.', "") ?: ""
        return when {
            path == "/escort/collect/ws" || path == "/escort/collect/ws/test" ->
                MockResponse().withWebSocketUpgrade(Gateway(url.queryParameter("deviceId") ?: ""))
            path.startsWith("/escort/collect/") -> data(JsonObject())
            path == "/escort/live/ws" -> liveSocket(request)
            path.startsWith("/files/") -> file(path.removePrefix("/files/"))
            path.startsWith("/oss-sts/") -> sts()
            else -> api(path.removePrefix("/escort/"), body, deviceId, request)
        }
    }

    private fun api(name: String, body: String, deviceId: String, request: RecordedRequest): MockResponse = when (name) {
        "device_login" -> login(body)
        "get_latest_app_version" -> {
            // build header: model.sdk.flavor.versionCode.versionName.deviceId
            val parts = (request.getHeader("build") ?: "").split('.')
            val code = parts.getOrNull(3)?.toIntOrNull() ?: 0
            val (latest, name) = release ?: ((code + 1) to "${code + 1}.0")
            result(mapOf("agentId" to request.getHeader("agent"), "appVer" to "$latest", "verName" to name,
                "fileUrl" to url("/files/escort_$latest.apk"), "isForce" to 0, "isIgnore" to false,
                "updateInfo" to "version $name"))
        }
        "fetch_voice_cmds" -> result(voiceCommands.map { mapOf("id" to it.key, "name" to it.value) })
        "fetch_rule_list" -> result(customerServices.map {
            mapOf("customerServiceId" to it.key, "description" to it.value,
                "fileMd5" to hex(MessageDigest.getInstance("MD5").digest(image(it.key))),
                "url" to url("/files/qr_${it.key}.png"))
        })
        "track/online/upload" -> track(body)
        "submit_feedback" -> result("fb${calls.count { it.path.endsWith("/submit_feedback") }}")
        "get_hardware_device" -> result(mapOf("carId" to deviceId))
        "get_device_bind_info" -> result(mapOf("carId" to deviceId, "bindState" to if (deviceId in bound) 1 else 0,
            "authId" to if (deviceId in bound) "auth_$deviceId" else "", "miniprogramUrl" to url("/files/bind_$deviceId.png")))
        "car/system/report_server_path" -> result(mapOf("authId" to "auth_$deviceId"))
        "car/system/unbind_vehicle" -> { bound.remove(deviceId); result(null) }
        // the phone's call, not the car's: {"carId"} from the QR code it scanned
        "mini/bind_vehicle" -> { bound.add(JsonParser.parseString(body).asJsonObject.get("carId").asString); result(null) }
        "live/get_device_info" -> result(mapOf("state" to alarm.first, "interval" to alarm.second))
        "live/check_model_version" -> {
            val have = request.requestUrl!!.queryParameter("version")?.toIntOrNull() ?: 0
            result(mapOf("id" to maxOf(have, modelVersion),
                "downloadUrl" to if (modelVersion > have) url("/files/model_$modelVersion.zip") else null))
        }
        else -> if (name.startsWith("car/system/get_")) api(name.removePrefix("car/system/"), body, deviceId, request)
            else result(null)
    }

    /** The login's data is the device info, AES-encrypted with the app's key; its device id follows from the unique id. */
    private fun login(body: String): MockResponse {
        if (refuseLogins > 0) {
            refuseLogins--
            return envelope(500, "busy", "result", null)
        }
        val data = JsonParser.parseString(body).asJsonObject.get("data")?.asString ?: ""
        val info = runCatching { JsonParser.parseString(String(decrypt(LOGIN_KEY, data))).asJsonObject }.getOrNull()
            ?: return envelope(1001, "invalid device data", "result", null)
        val unique = listOf("androidId", "macAddress").firstNotNullOfOrNull { key ->
            info.get(key)?.asString?.takeIf { it.isNotBlank() && it != "unknown" }?.let { "${key}_$it" }
        } ?: return envelope(1002, "device not identified", "result", null)
        val deviceId = "D" + hex(MessageDigest.getInstance("SHA-256").digest(unique.toByteArray())).take(15)
        val token = UUID.randomUUID().toString()
        tokens[deviceId] = token
        return result(mapOf("accessToken" to token, "deviceId" to deviceId))
    }

    /** A track upload: {"data": the Base64 of an OnlineBody, AES-encrypted with the app's track secret}. */
    private fun track(body: String): MockResponse {
        val online = runCatching {
            val data = JsonParser.parseString(body).asJsonObject.get("data").asString
            OnlineProto.OnlineBody.parseFrom(Base64.getDecoder().decode(decrypt(TRACK_KEY, data)))
        }.getOrNull() ?: return envelope(1001, "invalid track data", "result", null)
        onlines.addAll(online.dataList)
        return result(null)
    }

    /** The Base64 text of an AES (ECB, PKCS5) cipher text, decrypted with [key]. */
    private fun decrypt(key: String, data: String): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return cipher.doFinal(Base64.getDecoder().decode(data))
    }

    private fun upload(path: String, request: RecordedRequest): MockResponse {
        val bytes = request.body.readByteArray()
        calls.add(Call("PUT", path, null, null, ""))
        if (refuseUploads) {
            return MockResponse().setResponseCode(503).setHeader("Content-Type", "application/xml")
                .setHeader("x-oss-request-id", UUID.randomUUID().toString())
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>ServiceUnavailable</Code>" +
                    "<Message>refused</Message><RequestId>local</RequestId><HostId>127.0.0.1</HostId></Error>")
        }
        val file = File(sink, path.trimStart('/'))
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return MockResponse().setResponseCode(200)
            .setHeader("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(bytes)).uppercase() + "\"")
            .setHeader("x-oss-request-id", UUID.randomUUID().toString())
    }

    /** STS credentials valid for an hour. */
    private fun sts(): MockResponse {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        return json(mapOf("StatusCode" to 200, "AccessKeyId" to "STS.local", "AccessKeySecret" to UUID.randomUUID().toString(),
            "SecurityToken" to UUID.randomUUID().toString(), "Expiration" to format.format(Date(System.currentTimeMillis() + 3600_000))))
    }

    /** Served files: a QR code's image, an app package or a model, made from their names. */
    private fun file(name: String): MockResponse {
        val id = name.substringAfter('_').substringBefore('.').toIntOrNull() ?: 0
        val bytes = when {
            name.endsWith(".png") -> image(id)
            name.startsWith("model_") -> model(id)
            else -> "$name\n".repeat(64).toByteArray()
        }
        return MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(okio.Buffer().write(bytes))
    }

    /** The classification model the project ships (stubs/model) as version [id], zipped as the app downloads it. */
    private fun model(id: Int): ByteArray = java.io.ByteArrayOutputStream().also { out ->
        java.util.zip.ZipOutputStream(out).use { zip ->
            File("stubs/model").listFiles()!!.sorted().forEach {
                zip.putNextEntry(java.util.zip.ZipEntry(it.name))
                zip.write(if (it.name == "VERSION") "$id\n".toByteArray() else it.readBytes())
                zip.closeEntry()
            }
        }
    }.toByteArray()

    /** A 2x2 PNG in a colour of its own per id. */
    private fun image(id: Int): ByteArray {
        val img = java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0..1) for (y in 0..1) img.setRGB(x, y, 0x204080 + id * 0x102030)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun result(value: Any?) = envelope(0, "ok", "result", value)
    private fun data(value: Any?) = envelope(0, "ok", "data", value)

    private fun envelope(code: Int, msg: String, key: String, value: Any?): MockResponse {
        val obj = JsonObject()
        obj.addProperty("code", code)
        obj.addProperty("msg", msg)
        obj.add(key, gson.toJsonTree(value))
        return MockResponse().setHeader("Content-Type", "application/json").setBody(obj.toString())
    }

    private fun json(value: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(value))

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /**
     * The collect gateway: 3001 heartbeats are answered with 3002; on connect the device is asked for its info
     * (4003: the full record on its first connection); a GPS report (5101) is answered with 5102 listing its packs' ids, an image-order status (6101)
     * with 6102 carrying that status, and the frames of an order once cut (status 1004) are asked for with 6103; a recognition result (9103) is
     * acknowledged with 9104 under its id.
     */
    private inner class Gateway(private val deviceId: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
            gateway = webSocket
            // the full record on a device's first connection, its changing fields after
            val whole = if (connected.add(deviceId)) 1 else 2
            send(4003, UUID.randomUUID().toString(), gson.toJson(mapOf("deviceId" to deviceId, "wholeData" to whole)))
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val message = MessageProto.Message.parseFrom(bytes.toByteArray())
            frames.add(Frame(message.type, message.id, message.body.toStringUtf8()))
            when (message.type) {
                3001 -> send(3002, message.id, "")
                // the GPS packs received, by their ids: the device deletes them
                5101 -> send(5102, message.id, gson.toJson(JsonParser.parseString(message.body.toStringUtf8())
                    .asJsonArray.map { it.asJsonObject.get("id").asString }))
                // an order's status is acknowledged with it; once its frames are cut (1004) they are asked for (6103)
                6101 -> {
                    val status = JsonParser.parseString(message.body.toStringUtf8()).asJsonObject.get("status").asInt
                    send(6102, message.id, gson.toJson(mapOf("seqid" to message.id, "status" to status)))
                    if (status == 1004 && uploadsAsked.add(message.id)) send(6103, message.id, "")
                }
                9103 -> send(9104, message.id, "")
            }
        }

        /** The device's close is answered with the gateway's, which ends the session on both sides. */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (gateway === webSocket) gateway = null
        }
    }

    /**
     * The live socket: each message is kept; a heartbeat (5000), an alarm (7000), a video list (9020) and a low
     * battery report (12000) are answered with their receipts (type 2), the heartbeat's carrying its time.
     */
    private inner class LiveSocket : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
            live = webSocket
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val message = Live.Message.parseFrom(bytes.toByteArray())
            lives.add(message)
            val receipt = when (message.cmdType) {
                5000 -> 5000
                7000 -> 7000
                9020 -> 9021
                12000 -> 12001
                else -> return
            }
            webSocket.send(Live.Message.newBuilder().setType3(2).setCmdType2(receipt).setHeart2(message.heart).build()
                .toByteArray().toByteString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (live === webSocket) live = null
        }
    }

    companion object {
        /** The secret the helper process's live socket signs its query with (EnvConfig.secret). */
        private const val LIVE_KEY = "LIVE_KEY_16_BYTE"
        /** The key the app encrypts its login data with (network.DeviceLoginRepository). */
        private const val LOGIN_KEY = "AES_KEY_16_BYTES"
        /** The secret the app's track config encrypts its usage uploads with (app.bootstrap.AppInitializer). */
        private const val TRACK_KEY = "TRACK_KEY_16BYTE"
    }
}
