/*
 * Each observe call creates, keeps and starts a separate observer, so calling it twice for one
 * path notifies twice per event.
 */
package app.apkwatch

import android.os.FileObserver
import java.io.File

/**
 * Watches an installed APK for the helper process (ServiceStarter): an update or an uninstall writes, moves or
 * deletes the file, and the listener hears each such event.
 */
object ApkChangeRegistry {

    /** Held here: a FileObserver that is collected stops watching. */
    private val observers = ArrayList<FileObserver>()

    fun observe(path: String, listener: ApkChangeListener) {
        val observer = object : FileObserver(File(path), CLOSE_WRITE or MOVE_SELF or DELETE_SELF) {
            // Event and path are ignored, so the listener cannot tell a write from a delete.
            override fun onEvent(event: Int, path: String?) = listener.onApkChanged()
        }
        synchronized(observers) { observers += observer }
        observer.startWatching()
    }
}
