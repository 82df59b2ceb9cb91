/*
 * Wraps an OkHttp WebSocket opened from the shared HttpClients client, tracking a connection state
 * and re-posting every socket event to a Handler before calling the single WebSocketCallback.
 * connect moves CLOSED to CONNECTING and opens the socket. The relay listener then sets OPENED,
 * CLOSING or CLOSED as OkHttp reports events, and disconnect forces CLOSED. connect, disconnect
 * and sendMessage are synchronized, while relay callbacks run on OkHttp threads and write state
 * outside that lock.
 */
package app.network

import android.os.Handler
import android.os.Looper
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * The Handler defaults to the main looper, so callbacks reach UI code on the main thread.
 */
class WebSocketClient(private val mHandler: Handler = Handler(Looper.getMainLooper())) {

    companion object {
        /**
         * State codes; CLOSED is the initial state.
         */
        private val CLOSED = 4
        private val CONNECTING = 1
        private val OPENED = 2
        private val CLOSING = 3
    }

    /**
     * Every method has an empty default body, so implementers override only the events they need.
     */
    interface WebSocketCallback {
        fun onOpen() {}

        fun onClosing(code: Int, reason: String) {}

        fun onMessage(text: String) {

        }

        fun onMessageBytes(bytes: ByteArray) {

        }

        fun onClosed(code: Int, reason: String) {

        }

        fun onFailure(code: Int?, body: String?, t: Throwable) {

        }
    }

    private val relay: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            state = OPENED
            mHandler.post {
                listener?.onOpen()
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            state = CLOSING
            mHandler.post {
                listener?.onClosing(code, reason)
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            state = CLOSED
            mHandler.post {
                listener?.onClosed(code, reason)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            // The body is read on the OkHttp thread, before posting, so the callback receives a
            // String.
            val body: String? = response?.body?.string()
            val code = response?.code
            // No failure callback once the state is CLOSED, e.g. after disconnect() has finished.
            if (state != CLOSED) {
                mHandler.post {
                    listener?.onFailure(code, body, t)
                }
            }
            // Only the current socket is torn down; a failure on a socket already replaced or
            // cleared by disconnect is not treated as a close here.
            if (socket === webSocket) {
                socket?.let {
                    it.cancel()
                    // Sets CLOSED and posts onClosed(1010, "abnormal close") to the callback.
                    onClosed(it, 1010, "abnormal close")
                }
                socket = null
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            mHandler.post {
                listener?.onMessage(text)
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            mHandler.post {
                listener?.onMessageBytes(bytes.toByteArray())
            }
        }
    }

    private var socket: WebSocket? = null

    private var listener: WebSocketCallback? = null

    private var state: Int = CLOSED

    @Synchronized
    fun connect(url: String, headers: Map<String, String>?) {
        // Calling connect while OPENED throws; while CONNECTING it returns, so repeated calls open
        // no second socket.
        if (state == OPENED) {
            throw IllegalStateException("current is connected")
        }
        if (state == CONNECTING) {
            return
        }
        if (url.isBlank()) {
            throw IllegalArgumentException("url is empty")
        }
        state = CONNECTING
        val req = Request.Builder().also { req ->
            req.url(url)
            if (headers != null) {
                headers.forEach { e ->
                    req.addHeader(e.key, e.value)
                }
            }
        }.build()

        // newWebSocket returns at once; OPENED is set later, in relay.onOpen.
        HttpClients.getClient().newWebSocket(req, relay).also {
            socket = it
        }
    }

    @Synchronized
    fun disconnect() {
        if (state == CLOSING || state == CLOSED) {
            return
        }
        state = CLOSING
        socket?.let {
            // close() returns false when OkHttp cannot start a graceful close; the socket is then
            // cancelled and a 1010 close is reported. When it returns true, OkHttp's later
            // onClosing and onClosed still reach relay and post their callbacks.
            if (!it.close(1000, "normal close")) {
                it.cancel()
                relay.onClosed(it, 1010, "abnormal close")
            }
        }
        socket = null
        state = CLOSED
    }

    fun isOpen(): Boolean {
        return state == OPENED
    }

    @Synchronized
    fun sendMessage(msg: Any?): Boolean {
        val ret: Boolean = socket?.let {
            when (msg) {
                is String -> {
                    return@let it.send(msg)
                }

                is ByteString -> {
                    return@let it.send(msg)
                }

                else -> {
                    throw IllegalArgumentException("not support msg type ($msg)")
                }
            }
        } ?: false
        return ret
    }

    /**
     * Wrapping the array as an okio ByteString sends it through the binary branch of sendMessage.
     */
    fun sendBytes(msg: ByteArray): Boolean {
        return sendMessage(msg.toByteString())
    }

    fun setListener(listener: WebSocketCallback) {
        this.listener = listener
    }
}
