package app.backlight

import android.content.Context
import log.Logger2

/**
 * Stand-in for the app's helper around the UMeng analytics SDK, which the registries here don't serve: nothing is
 * sent anywhere; reported errors go to the app's log.
 */
object UMengHelper {

    fun preInit(context: Context) {
    }

    fun init(context: Context) {
    }

    fun reportError(error: Throwable, tag: String) {
        Logger2.error("UMengHelper", tag, error)
    }
}
