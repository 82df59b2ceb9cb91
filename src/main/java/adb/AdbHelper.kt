/*
 * AdbHelper keeps one adblib connection to an ADB daemon on localhost and runs commands built with
 * AdbCommandBuilder over it. init must run before connect or generateKeys, because the key manager
 * is only set there. connect routes every attempt through a mutex into connectInternal, which gets
 * the key pair, opens a socket, completes the ADB handshake, stores the connection and tells each
 * listener. disconnect closes the link, tells each listener and then drops them all. runCommand
 * and runCmd fail with AdbException(1001) when no live connection exists.
 */
package adb

import android.content.Context
import adb.auth.AdbKeyManager
import adb.auth.AppContextHolder
import adb.command.AdbCommandBuilder
import com.tananaev.adblib.AdbConnection
import app.zentator.AdbException
import app.zentator.WifiPortCheckHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import log.Logger2
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

object AdbHelper {
    /**
     * Reading this before init throws Kotlin's UninitializedPropertyAccessException.
     */
    private lateinit var mKeyHelper: AdbKeyManager
    private val connectMutex = kotlinx.coroutines.sync.Mutex()

    var conn: AdbConnection? = null
        private set

    /**
     * Becomes true in disconnect and goes back to false only after a later connect whose link
     * reports as up.
     */
    @Volatile
    var disconnecting = false
        private set

    private val clientLazy = lazy {
        WifiPortCheckHelper()
    }
    private val client: WifiPortCheckHelper by clientLazy

    /**
     * Copy-on-write lets the connect and disconnect loops iterate while other threads add or
     * remove listeners, without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<ConnectionListener>()

    fun init(context: Context, keyStoreDir: String?) {
        AppContextHolder.setContext(context)
        mKeyHelper = AdbKeyManager(keyStoreDir)
    }

    /**
     * False when conn is null, or when either flag read by reflection below is false.
     */
    internal val isConnected: Boolean get() = conn?.connected ?: false

    // adblib keeps the link state private: "connected" is set by the device's CNXN and stays set, while
    // "connectAttempted" turns false when the connection thread ends (the link closed).
    private val AdbConnection.connected: Boolean
        get() = listOf("connected", "connectAttempted").all {
            // getDeclaredField throws NoSuchFieldException if the adblib class has no field with
            // that name.
            AdbConnection::class.java.getDeclaredField(it).apply { isAccessible = true }.getBoolean(this)
        }

    fun addListener(callback: ConnectionListener) {
        // A duplicate add is ignored; a new listener hears the current state at once, before any
        // later change.
        if (!listeners.contains(callback)) {
            listeners.add(callback)
            callback.onConnectionChanged(isConnected)
        }
    }

    fun removeListener(callback: ConnectionListener) {
        if (listeners.contains(callback)) {
            listeners.remove(callback)
        }
    }

    fun generateKeys() {
        mKeyHelper.clearKeys()
    }

    /** Takes and lets go of its lock on the IO threads, so a caller whose dispatcher stops running its work keeps no lock. */
    suspend fun connect(timeoutMs: Long = 5000L) = withContext(Dispatchers.IO) {
        // When the lock is free, connect only if needed. When it is busy, wait for the running
        // attempt; connectInternal then checks isConnected again and returns if that attempt
        // succeeded.
        if (connectMutex.tryLock()) {
            try {
                if (!isConnected) {
                    connectInternal(timeoutMs)
                }
            } finally {
                connectMutex.unlock()
            }
        } else {
            connectMutex.withLock {
                connectInternal(timeoutMs)
            }
        }
    }

    private suspend fun connectInternal(timeoutMs: Long) {
        if (isConnected) return
        val crypto = try {
            // A null key pair is turned into an exception, so callers only ever see
            // RuntimeException("ADB setup Crypto fail.").
            mKeyHelper.getKeyPair() ?: throw NullPointerException("crypto is null.")
        } catch (throwable: Throwable) {
            Logger2.debug("AdbHelper", "ADB setup Crypto fail.", null)
            Logger2.error("AdbHelper", "ADB setup Crypto fail.", throwable)
            throw RuntimeException("ADB setup Crypto fail.", throwable)
        }
        val socket = withContext(Dispatchers.IO) {
            try {
                Logger2.debug("AdbHelper", "socket connecting.", null)
                // A result of -1 means no port was found.
                var port = client.check()
                if (port == -1) {
                    // fall back to the default adb TCP port
                    port = 5555
                }
                Socket("localhost", port).also {
                    Logger2.debug("AdbHelper", "socket connected, port: $port", null)
                }
            } catch (throwable: Throwable) {
                Logger2.error("AdbHelper", "socket connect fail.", throwable)
                throw RuntimeException("socket connect fail.", throwable)
            }
        }
        Logger2.debug("AdbHelper", "socket receive buff size: ${socket.receiveBufferSize}", null)
        val c = withContext(Dispatchers.IO) {
            try {
                Logger2.debug("AdbHelper", "adb connecting.", null)
                AdbConnection.create(socket, crypto).also {
                    // A new key waits for the user to allow it on the car's prompt, up to the timeout.
                    if (!it.connect(timeoutMs, TimeUnit.MILLISECONDS, false)) {
                        it.close()
                        throw AdbException(1002)
                    }
                    Logger2.debug("AdbHelper", "adb connected.", null)
                    // set before the listeners hear of it, as they may run commands at once
                    conn = it
                    listeners.forEach { listener ->
                        listener.onConnectionChanged(true)
                    }
                }
            } catch (throwable: Throwable) {
                Logger2.error("AdbHelper", "adb connect fail.", throwable)
                throw RuntimeException("adb connect fail.", throwable)
            }
        }
        // This stores the same object already set inside the block.
        conn = c
        if (isConnected) {
            disconnecting = false
        }
    }

    /**
     * Listeners are cleared after the false callback, so they must call addListener again to hear
     * of a later connection.
     */
    internal fun disconnect() {
        if (!isConnected) {
            return
        }
        disconnecting = true
        conn?.let {
            it.close()
            conn = null
        }
        listeners.forEach {
            it.onConnectionChanged(false)
        }
        listeners.clear()
        Logger2.debug("AdbHelper", "disconnect", null)
    }

    /**
     * Returns conn only while both reflected flags hold; a closed or never-opened link gives
     * AdbException(1001).
     */
    internal fun AdbHelper.requireConnection(): AdbConnection {
        if (isConnected) {
            conn?.let { return it }
        }
        throw AdbException(1001)
    }

    interface ConnectionListener {
        fun onConnectionChanged(isConnected: Boolean)
    }

    suspend fun runCommand(
        exec: AdbCommandBuilder.() -> Unit
    ): List<String> {
        // The lambda sets up a fresh builder, which then runs as in runCmd.
        return runCmd(AdbCommandBuilder().apply { exec(this) })
    }

    suspend fun runCmd(builder: AdbCommandBuilder): List<String> {
        Logger2.debug("AdbHelper", "start run cmd: $builder", null)
        // requireConnection throws before execute, so nothing runs without a live link.
        val results = builder.execute(requireConnection())
        Logger2.debug("AdbHelper", "end run cmd: $builder\nresults: $results", null)
        return results
    }
}
