package com.pelreza.escort_auto.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import app.localserver.LocalServerAgent

/**
 * Keeps the local HTTP server (port 12508) for the paired phone running while it is started or bound.
 */
class LocalServerService : Service() {

    override fun onCreate() {
        super.onCreate()
        LocalServerAgent.startServer(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onDestroy() {
        LocalServerAgent.stopServer()
        super.onDestroy()
    }

    companion object {

        fun start(context: Context) {
            context.startService(Intent(context, LocalServerService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LocalServerService::class.java))
        }

        fun bindTo(context: Context, connection: ServiceConnection) {
            context.bindService(Intent(context, LocalServerService::class.java), connection, Context.BIND_AUTO_CREATE)
        }

        fun unbind(context: Context, connection: ServiceConnection) {
            context.unbindService(connection)
        }
    }
}
