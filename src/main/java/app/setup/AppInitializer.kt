/*
 * Context-based contract to initialize, start and stop a service, set a user id and track named
 * events.
 */
package app.setup

import android.content.Context

interface AppInitializer {
    fun init(context: Context)
    fun setUserId(context: Context, userId: String?)
    fun start(context: Context)
    fun stop(context: Context)
    fun trackEvent(context: Context, eventName: String)
}
