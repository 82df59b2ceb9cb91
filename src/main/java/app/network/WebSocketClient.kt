package app.network

import android.os.Handler
import android.os.Looper
import rr.b0_2
import rr.d0_2
import rr.h0_2
import rr.i0_2
import tr.i_2

class WebSocketClient(private val mHandler: Handler = Handler(Looper.getMainLooper())) {

    companion object {
        private val CLOSED = 4
        private val CONNECTING = 1
        private val OPENED = 2
        private val CLOSING = 3
    }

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

    /**
     * Every listener call is posted to mHandler, the main looper by default, so callbacks never
     * run on the socket's own thread.
     */
    private val relay: i0_2 = object : i0_2() {
        override fun f(webSocket: h0_2, response: d0_2) {
            super.f(webSocket, response)
            // state changes before the post, so isOpen() is already true when onOpen runs.
            state = OPENED
            mHandler.post {
                listener?.onOpen()
            }
        }

        override fun b(webSocket: h0_2, code: Int, reason: String) {
            super.b(webSocket, code, reason)
            state = CLOSING
            mHandler.post {
                listener?.onClosing(code, reason)
            }
        }

        override fun a(webSocket: h0_2, code: Int, reason: String) {
            super.a(webSocket, code, reason)
            state = CLOSED
            mHandler.post {
                listener?.onClosed(code, reason)
            }
        }

        override fun c(webSocket: h0_2, t: Throwable, response: d0_2?) {
            super.c(webSocket, t, response)
            // The body is read on this thread, before posting, so the listener receives a plain
            // string.
            val body: String? = response?.h()?.string()
            val code = response?.u()
            // No failure is reported once the state is CLOSED, for example after disconnect().
            if (state != CLOSED) {
                mHandler.post {
                    listener?.onFailure(code, body, t)
                }
            }
            socket?.let {
                it.cancel()
                // Routes through the closed handler with code 1010, which sets the state to CLOSED
                // and notifies onClosed.
                a(it, 1010, "abnormal close")
            }
            socket = null
        }

        override fun d(webSocket: h0_2, text: String) {
            super.d(webSocket, text)
            mHandler.post {
                listener?.onMessage(text)
            }
        }

        override fun e(webSocket: h0_2, bytes: i_2) {
            super.e(webSocket, bytes)
            mHandler.post {
                listener?.onMessageBytes(bytes.A())
            }
        }
    }

    private var socket: h0_2? = null

    private var listener: WebSocketCallback? = null

    private var state: Int = CLOSED

    /**
     * Throws if already open and returns quietly while connecting. A blank url throws before the
     * state changes.
     */
    @Synchronized
    fun connect(url: String, headers: Map<String, String>?) {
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
        val req = b0_2.a_2().also { req ->
            req.n(url)
            if (headers != null) {
                headers.forEach { e ->
                    req.a(e.key, e.value)
                }
            }
        }.b()

        HttpClients.getClient().apply {
            o().a()
        }.z(req, relay).also {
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
            // If the close is not accepted, the socket is cancelled and the closed path is fired
            // by hand with 1010.
            if (!it.close(1000, "normal close")) {
                it.cancel()
                relay.a(it, 1010, "abnormal close")
            }
        }
        socket = null
        state = CLOSED
    }

    fun isOpen(): Boolean {
        return state == OPENED
    }

    /**
     * With no socket this returns false without checking the type, so an unsupported type throws
     * only while a socket exists.
     */
    @Synchronized
    fun sendMessage(msg: Any?): Boolean {
        val ret: Boolean = socket?.let {
            when (msg) {
                is String -> {
                    return@let it.send(msg)
                }

                is i_2 -> {
                    return@let it.send(msg)
                }

                else -> {
                    throw IllegalArgumentException("not support msg type ($msg)")
                }
            }
        } ?: false
        return ret
    }

    fun sendBytes(msg: ByteArray): Boolean {
        return sendMessage(i_2.e(msg))
    }

    fun setListener(listener: WebSocketCallback) {
        this.listener = listener
    }
}
