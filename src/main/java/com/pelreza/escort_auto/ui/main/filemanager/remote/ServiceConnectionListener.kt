package com.pelreza.escort_auto.ui.main.filemanager.remote

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import status.AppStatusManager

class ServiceConnectionListener : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Each connection installs a fresh callback for media changes.
        AppStatusManager.setMediaListener(MediaCallback())
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Cleared on disconnect so no callback outlives the service.
        AppStatusManager.setMediaListener(null)
    }
}
