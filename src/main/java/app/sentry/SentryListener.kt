/*
 * Listener told about config changes. SentryConfig copies state and level from a Sentinel.
 */
package app.sentry

import com.pelreza.escort_auto.proto.Live.Sentinel

interface SentryListener {
    data class SentryConfig(val state: Int, val level: Int) {
        constructor(sentry: Sentinel) : this(sentry.state, sentry.level)
    }

    fun onConfigChanged(config: SentryConfig)
}
