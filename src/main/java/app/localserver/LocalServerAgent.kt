/*
 * Runs a local HTTP server on behalf of an Android Service and holds the state around it as a
 * process-wide singleton. startServer builds a ServerController whose state callback registers the
 * NsdRegistrar on port 12508 when the server starts and unregisters it when it stops. The
 * registrar exists only when no token was set at start time. The token, auth type, car id and
 * six-digit code are stored here for other callers to set and read. Media events go to one
 * listener, and broadcasts are sent through a weak reference to the service, so they stop working
 * once stopServer clears it.
 */
package app.localserver

import android.app.Service
import android.content.Context
import android.content.Intent
import app.media.model.MediaEntity
import app.net.result.ResultHandler
import app.nsd.NsdRegistrar
import app.server.NetworkStats
import device2.AndroidUtil
import httpserver.ServerController
import log.Logger2
import serverstate.ServerStateCallback
import java.lang.ref.WeakReference
import java.security.SecureRandom
import javax.net.ServerSocketFactory

object LocalServerAgent {

    interface MediaListener {

        fun onMediaPushed(media: MediaEntity)

        fun onMediaRemoved(media: MediaEntity)
    }

    private val TAG = "LocalServerAgent"

    private val serverStateCallbacks = object : ServerStateCallback {
        override fun start() {
            // getAuthSession() is null when a token was already set at startServer, so in that
            // case nothing is registered.
            getAuthSession()?.registerService2(12508)
        }

        override fun stop() {
            getAuthSession()?.unregisterService2()
        }
    }

    private var listener: MediaListener? = null

    private var serverController: ServerController?=null

    private var authSession: NsdRegistrar? = null

    private var randomCode: String = ""

    private var serviceRef: WeakReference<Service>? = null

    private var token: String = ""

    private var carId: String = ""

    private var authType: Int = -1

    fun startServer(service: Service) {
        NetworkStats.reset()
        serviceRef = WeakReference<Service>(service)
        try {
            // Decided once per start: setting a token afterwards does not drop an existing
            // registrar until the next startServer.
            authSession = if (token.isBlank()) {
                NsdRegistrar()
            } else {
                null
            }
            val resultHandler = ResultHandler(service)
            serverController = ServerController(
                resultHandler,
                ServerSocketFactory.getDefault(),
                serverStateCallbacks
            ).also { ctrl ->
                ctrl.start()
            }
            Logger2.d(TAG, "server controller start", null)
        } catch (e: Exception) {
            Logger2.e(TAG, "bind local server error", e)
        }
    }

    fun stopServer() {
        try {
            serverController?.stop()
            Logger2.d(TAG, "server controller stop", null)
        } catch (e: Exception) {
            Logger2.w(TAG, "stop server controller error", e)
        } finally {
            // Cleared even if stop() throws, so a later startServer always builds fresh objects
            // and the broadcast helpers return false meanwhile.
            authSession = null
            serviceRef = null
            serverController = null
        }
        // Blocks the calling thread for 100 ms after teardown.
        Thread.sleep(100L)
    }

    fun generateCode(): String {
        val random = SecureRandom()
        // Appends six digits, each from nextInt(9) and so in 0..8, e.g. "305718", and keeps the
        // code in randomCode until reset() or the next call.
        randomCode =
            (0 until 6).fold(StringBuilder(), { m, _ -> m.append(random.nextInt(9)) })
                .toString()
        return randomCode
    }

    fun getToken(): String {
        return token
    }

    fun getCarId(): String {
        return carId
    }

    fun getServerUrl(context: Context): String {
        return "http://${AndroidUtil.getIpAddress2(context)}:12508"
    }

    fun getRandomCode(): String {
        return randomCode
    }

    fun getAuthType(): Int {
        return authType
    }

    fun setAuthInfo(token: String, authType: Int) {
        this.token = token
        this.authType = authType
    }

    fun setListener(listener: MediaListener?) {
        this.listener = listener
    }

    fun pushMedia(mediaEntity: MediaEntity): Boolean {
        // Returns false when no listener is set, so the caller can tell the media was not
        // delivered.
        val ret = if (listener != null) {
            listener!!.onMediaPushed(mediaEntity)
            true
        } else {
            false
        }
        return ret
    }

    fun removeMedia(media: MediaEntity): Boolean {
        return if (listener != null) {
            listener!!.onMediaRemoved(media)
            true
        } else {
            false
        }
    }

    fun getAuthSession(): NsdRegistrar? {
        return authSession
    }

    /**
     * Clears only the token and code; authType and carId keep their values.
     */
    fun reset() {
        token = ""
        randomCode = ""
    }

    fun stopRemoteService(): Boolean {
        // Returns true only if the service is still reachable, which is false after stopServer or
        // once the service has been garbage-collected.
        serviceRef?.let { ref ->
            ref.get()?.let {
                val intent = Intent("broadcast.action.stop.remote.service")
                it.sendBroadcast(intent)
                return true
            }
        }
        return false
    }

    fun notifyTokenGenerated(authId: String): Boolean {
        serviceRef?.let { ref ->
            ref.get()?.let {
                val intent = Intent("broadcast.action.token.generated")
                intent.putExtra("key.auth.id", authId)
                it.sendBroadcast(intent)
                return true
            }
        }
        return false
    }

    fun setCarId(carId: String) {
        this.carId = carId
    }
}
