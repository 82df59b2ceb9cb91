/*
 * Holds one application Context for the library. init stores context.applicationContext, and
 * getAppContext returns it, or logs and throws IllegalStateException if init has not run yet.
 */
package app.camera

import android.annotation.SuppressLint
import android.content.Context
import log.Logger2

@SuppressLint("StaticFieldLeak")
object MediaLibManager {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getAppContext(): Context {
        val temp = appContext
        if (temp == null) {
            Logger2.wtf(
                MediaLibManager::class.simpleName!!, "is forget initialize?", null)
            throw IllegalStateException("MediaLibManager is not initialized")
        }
        return temp
    }
}
